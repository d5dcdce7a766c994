package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

/**
 * Negative: every colour inverted.
 */
public class EffectFilterN extends GPUImageColorInvertFilter {
    public EffectFilterN(Context context) {
        // Each channel becomes one minus its value, so applying the filter twice restores the
        // picture.
        super();
    }
}
