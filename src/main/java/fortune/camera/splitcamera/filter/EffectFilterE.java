/*
 * A sepia filter at intensity 1.0, the full effect with none of the original picture mixed back
 * in.
 */
package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Vintage: full sepia.
 */
public class EffectFilterE extends GPUImageSepiaFilter {
    public EffectFilterE(Context context) {
        super(1.0f);
    }
}
