package fortune.camera.splitcamera.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;

/**
 * Poster: six colour levels a channel.
 */
public class EffectFilterI extends GPUImagePosterizeFilter {
    /**
     * Fewer levels give harsher banding, and more levels give smoother gradients.
     */
    public EffectFilterI(Context context) {
        super(6);
    }
}
