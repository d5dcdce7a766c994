/*
 * Backs a grid of saved pictures in which each cell is a square one third of the screen width. The
 * shared image loader fills each cell from its file path. A recycled cell keeps its size and scale
 * type, so only its image changes when it is bound again.
 */
package fortune.camera.splitcamera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The gallery grid: one square thumbnail per saved picture, three to a row.
 */
public class GalleryAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> imagePaths;

    public GalleryAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the list holds no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Integer division drops the remainder, so a 1080-pixel-wide screen gives 360-pixel
            // cells and a 1081-pixel screen leaves one pixel spare.
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage("file:///" + imagePaths.get(position), imageView);
        return imageView;
    }
}
