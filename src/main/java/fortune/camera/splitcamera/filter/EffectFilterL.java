package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;

/**
 * Fog: a light haze over a slightly brighter picture.
 */
public class EffectFilterL extends GPUImageFilterGroup {
    /**
     * Adds haze at distance 0.2 with slope 0, then a brightness lift of 0.05. The haze runs first,
     * so the brightening works on the hazy result.
     */
    public EffectFilterL(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageHazeFilter(0.2f, 0f),
                new GPUImageBrightnessFilter(0.05f)));
    }
}
