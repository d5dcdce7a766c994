package fortune.camera.splitcamera.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Moody: darker mid-tones and dark corners.
 */
public class EffectFilterM extends GPUImageFilterGroup {
    /**
     * Gamma 1.6 comes first. It darkens the mid-tones and leaves pure black and pure white in
     * place.
     */
    public EffectFilterM(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageGammaFilter(1.6f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.2f, 0.7f)));
    }
}
