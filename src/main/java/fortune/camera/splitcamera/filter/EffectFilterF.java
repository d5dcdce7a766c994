/*
 * Raises exposure by 0.4 and then lowers saturation to 0.8. Because exposure runs first, the
 * desaturation works on the brightened colours.
 */
package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Airy: brighter exposure with softened colours.
 */
public class EffectFilterF extends GPUImageFilterGroup {
    public EffectFilterF(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageExposureFilter(0.4f),
                new GPUImageSaturationFilter(0.8f)));
    }
}
