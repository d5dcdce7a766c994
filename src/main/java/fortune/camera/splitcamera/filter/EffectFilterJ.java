package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;

/**
 * Shifted: every hue turned by 90 degrees.
 */
public class EffectFilterJ extends GPUImageHueFilter {
    public EffectFilterJ(Context context) {
        // The rotation is given in degrees, so 360 would bring every hue back to where it started.
        super(90f);
    }
}
