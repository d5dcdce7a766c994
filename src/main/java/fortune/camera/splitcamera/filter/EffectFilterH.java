package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Vivid: strong saturation and contrast.
 */
public class EffectFilterH extends GPUImageFilterGroup {
    /**
     * Applies saturation 1.8 and then contrast 1.2 to the result. A value of 1.0 would leave
     * either step unchanged, so both steps push the picture further.
     */
    public EffectFilterH(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSaturationFilter(1.8f),
                new GPUImageContrastFilter(1.2f)));
    }
}
