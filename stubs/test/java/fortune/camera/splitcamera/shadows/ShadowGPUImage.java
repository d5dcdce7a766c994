/*
 * Stand-in for GPUImage's OpenGL ES renderer, which Robolectric does not provide: GPUImage(Context)
 * refuses to start without OpenGL ES 2.0 and renders through EGL. Registered in
 * src/test/resources/robolectric.properties for the tests and the start command. It makes no
 * OpenGL check, keeps the filter that it is given and hands back a copy of the input: the filters
 * themselves are not rendered.
 */
package fortune.camera.splitcamera.shadows;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
