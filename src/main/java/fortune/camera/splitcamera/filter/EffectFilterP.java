package fortune.camera.splitcamera.filter;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

/**
 * Crisp: sharper edges and more contrast.
 */
public class EffectFilterP extends GPUImageFilterGroup {
    /**
     * Sharpens at 2.0 and then raises contrast to 1.2. Because contrast runs after sharpening, it
     * also stretches the edges that the sharpening creates.
     */
    public EffectFilterP(Context context) {
        super(Arrays.<GPUImageFilter>asList(
                new GPUImageSharpenFilter(2.0f),
                new GPUImageContrastFilter(1.2f)));
    }
}
