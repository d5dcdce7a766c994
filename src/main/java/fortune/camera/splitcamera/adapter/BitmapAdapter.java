/*
 * Shows one preview bitmap per list item and turns a tap on an item into a call back into the edit
 * screen with that item's position. The bitmap list is held by reference, so its order must match
 * the order the edit screen uses to pick filters. The context must be the edit screen itself,
 * because the click handler casts it to EditActivity.
 */
package fortune.camera.splitcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fortune.camera.splitcamera.EditActivity;

import java.util.ArrayList;

/**
 * The edit screen's effect strip: one preview per filter. Tapping preview i applies filter i.
 */
public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.PreviewHolder> {

    Context context;
    ArrayList<Bitmap> bitmaps;

    public BitmapAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item views are built in code rather than inflated. With adjustViewBounds on and the
        // height filling the list, each preview's width follows its bitmap's aspect ratio.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        return new PreviewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmaps.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PreviewHolder(View itemView) {
            super(itemView);
            // The holder listens for its own clicks, and the listener is set once when the view is
            // made.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ((EditActivity) context).applyEffect(getAdapterPosition());
        }
    }
}
