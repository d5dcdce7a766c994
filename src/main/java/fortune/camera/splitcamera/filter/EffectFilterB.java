/*
 * Moves the white balance temperature to 4000 with no tint, then raises saturation to 1.2. The
 * saturation step therefore works on the already cooled picture.
 */
package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Cool: a lower white balance temperature and livelier colours.
 */
public class EffectFilterB extends GPUImageFilterGroup {
    public EffectFilterB(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageWhiteBalanceFilter(4000f, 0f),
                new GPUImageSaturationFilter(1.2f)));
    }
}
