package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;

/**
 * Duotone: dark purple shadows and golden highlights.
 */
public class EffectFilterO extends GPUImageFalseColorFilter {
    public EffectFilterO(Context context) {
        // Dark pixels map to the first RGB triple and bright pixels to the second, with a blend
        // between them by brightness.
        super(0.25f, 0.05f, 0.35f, 1.0f, 0.85f, 0.4f);
    }
}
