package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cross process: greens and yellows pushed, blues pulled into cyan.
 */
public class EffectFilterR extends GPUImageColorMatrixFilter {
    /**
     * A 4×4 colour matrix applied at full intensity. Off-diagonal entries mix one channel into
     * another, while the last row and last column leave alpha unchanged.
     */
    public EffectFilterR(Context context) {
        super(1.0f, new float[]{
                1.1f, 0.1f, 0f, 0f,
                0f, 1.15f, 0f, 0f,
                0f, 0.2f, 0.8f, 0f,
                0f, 0f, 0f, 1.0f});
    }
}
