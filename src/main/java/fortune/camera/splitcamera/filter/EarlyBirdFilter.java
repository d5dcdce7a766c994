/*
 * Runs four filters in order: channel gains, contrast lowered to 0.8, a small brightness lift,
 * then a black vignette. The vignette comes last, so its dark corners are not flattened or lifted
 * again by the earlier steps.
 */
package fortune.camera.splitcamera.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Early Bird: warm and faded, with a soft vignette.
 */
public class EarlyBirdFilter extends GPUImageFilterGroup {
    public EarlyBirdFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageRGBFilter(1.15f, 1.0f, 0.8f),
                new GPUImageContrastFilter(0.8f),
                new GPUImageBrightnessFilter(0.05f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.5f, 1.0f)));
    }
}
