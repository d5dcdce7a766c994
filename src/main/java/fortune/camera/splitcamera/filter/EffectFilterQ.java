package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Lifted: shadows brightened, highlights held back, colours a little stronger.
 */
public class EffectFilterQ extends GPUImageFilterGroup {
    /**
     * In GPUImage, shadows 0 and highlights 1 are neutral, so 0.6 and 0.8 both change the picture.
     * Saturation 1.1 then works on that result.
     */
    public EffectFilterQ(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageHighlightShadowFilter(0.6f, 0.8f),
                new GPUImageSaturationFilter(1.1f)));
    }
}
