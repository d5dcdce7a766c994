package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;

/**
 * Blue tone: a monochrome picture tinted blue.
 */
public class EffectFilterK extends GPUImageMonochromeFilter {
    public EffectFilterK(Context context) {
        // Intensity 1.0 keeps none of the original colour, and the tint is given as RGBA
        // components.
        super(1.0f, new float[]{0.4f, 0.6f, 1.0f, 1.0f});
    }
}
