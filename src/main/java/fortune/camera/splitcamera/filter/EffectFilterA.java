/*
 * Applies channel gains first (red ×1.1, green unchanged, blue ×0.85) and then contrast 1.1 to the
 * tinted result.
 */
package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;

/**
 * Warm: red lifted, blue lowered, a little more contrast.
 */
public class EffectFilterA extends GPUImageFilterGroup {
    public EffectFilterA(Context context) {
        // Contrast 1.0 would leave the picture unchanged, so 1.1 adds only a little.
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.1f, 1.0f, 0.85f),
                new GPUImageContrastFilter(1.1f)));
    }
}
