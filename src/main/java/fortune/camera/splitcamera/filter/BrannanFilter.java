/*
 * Chains four GPUImage filters in list order, each one working on the previous one's output.
 * Contrast is raised to 1.5 and saturation lowered to 0.7, sepia is mixed in at 0.3, and a
 * vignette comes last.
 */
package fortune.camera.splitcamera.filter;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Brannan: high contrast, muted colours with a metallic sepia cast and dark corners.
 */
public class BrannanFilter extends GPUImageFilterGroup {
    public BrannanFilter(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.5f),
                new GPUImageSaturationFilter(0.7f),
                new GPUImageSepiaFilter(0.3f),
                new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f)));
    }
}
