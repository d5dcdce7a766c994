/*
 * Combines the two saved shots into one picture. onCreate shows the images at
 * Constants.firstShotPath and secondShotPath, the first inside fadeLayout on top of the second,
 * and keeps decoded originals for filtering. A touch sets the overlay's width, and the seek bar
 * sets fadeLayout's fade size on the one edge that is enabled. Picking an effect runs
 * ApplyEffectTask, which filters both originals through MainActivity.applyFilter. Done snapshots
 * touchLayout and saves it as a JPEG with saveImage.
 */
package fortune.camera.splitcamera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import fortune.camera.splitcamera.adapter.BitmapAdapter;
import fortune.camera.splitcamera.view.FadingEdgeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class EditActivity extends AppCompatActivity {

    ImageButton backButton;
    ImageButton doneButton;
    ImageView image1View;
    ImageView image2View;
    RelativeLayout touchLayout;
    SeekBar blendSeek;
    ImageButton blendButton;
    ImageButton effectButton;
    RelativeLayout seekLayout;
    FadingEdgeLayout fadeLayout;

    RecyclerView effectList;
    RecyclerView.LayoutManager layoutManager;
    BitmapAdapter effectAdapter;
    /**
     * Unfiltered decodes of both shots. Each effect starts from these, so effects replace each
     * other instead of stacking.
     */
    Bitmap original1;
    Bitmap original2;

    int screenWidth;
    int screenHeight;

    Typeface typeface;
    ProgressDialog progressDialog;
    TextView titleView;

    /**
     * Saved images go directly in this folder, which SaveClickListener creates if it is missing.
     */
    private String photoDir;

    /**
     * Deletes any existing file, writes a quality 100 JPEG, asks the media scanner to index it,
     * then opens Save_Show with the path and closes this screen. If any step throws, none of the
     * later steps run, the stream is closed and a toast says that the save failed.
     */
    void saveImage(Bitmap bitmap, File path) {
        // Deleting first means a shorter JPEG never leaves old trailing bytes.
        if(path.exists()) {
            path.delete();
        }
        try (OutputStream fout = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            MediaScannerConnection.scanFile(this,
                    new String[] { path.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
            Intent i = new Intent(getApplicationContext(),Save_Show.class);
            i.putExtra("path", path.getAbsolutePath());
            startActivity(i);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    public void applyEffect(int index) {
        // Each call starts a new task. The modal dialog shown in onPreExecute blocks further input
        // until the result is shown.
        new ApplyEffectTask(index).execute();
    }

    void initViews(){
        typeface = Typeface.createFromAsset(getAssets(),"Ubuntu-R.ttf");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Applying...");
        progressDialog.setCancelable(false);

        titleView = findViewById(R.id.title);
        titleView.setTypeface(typeface);

        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        blendButton = findViewById(R.id.blend);
        effectButton = findViewById(R.id.effect);
        image1View = findViewById(R.id.img1);
        image2View = findViewById(R.id.img2);
        blendSeek = findViewById(R.id.blend_seek);
        touchLayout = findViewById(R.id.touch_lay);
        seekLayout = findViewById(R.id.seek_lay);
        fadeLayout = findViewById(R.id.fade_lay);
        effectList = findViewById(R.id.effect_list);

        // Progress runs from 0 to 100 and goes straight to setFadeSizes, so it starts with no
        // fade.
        blendSeek.setMax(100);
        blendSeek.setProgress(0);

        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        // The shots are shown through ImageLoader, while the two decodes below provide pixels for
        // the filters.
        ImageLoader.getInstance().displayImage("file:///"+Constants.firstShotPath,image1View,options);
        ImageLoader.getInstance().displayImage("file:///"+Constants.secondShotPath,image2View,options);

        original1 = BitmapFactory.decodeFile(Constants.firstShotPath);
        original2 = BitmapFactory.decodeFile(Constants.secondShotPath);
        // Only the fourth edge can fade, and its size starts at 0, matching the seek bar's initial
        // progress.
        fadeLayout.setFadeEdges(false,false,false,true);
        fadeLayout.setFadeSizes(0,0,0,0);

        try{
            // If the adapter or layout manager cannot be set up, the stack trace is printed and
            // the effect list is left without them, while the rest of the screen still loads.
            effectAdapter = new BitmapAdapter(this, MainActivity.bitmaps);
            effectList.setAdapter(effectAdapter);
            layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            effectList.setLayoutManager(layoutManager);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    void setListeners() {
        backButton.setOnClickListener(new EditBackClickListener());
        doneButton.setOnClickListener(new SaveClickListener());
        touchLayout.setOnTouchListener(new TouchBlendListener());
        blendButton.setOnClickListener(new BlendButtonListener());
        effectButton.setOnClickListener(new EffectButtonListener());
        blendSeek.setOnSeekBarChangeListener(new BlendSeekListener());
    }

    void layoutViews() {
        // The editing area is a screenWidth square, centred like the camera preview, so both shots
        // fill it at the size CameraActivity saved.
        RelativeLayout.LayoutParams vidlp = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        vidlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        touchLayout.setLayoutParams(vidlp);

        RelativeLayout.LayoutParams img2lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        image2View.setLayoutParams(img2lp);

        RelativeLayout.LayoutParams fadelp = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth);
        fadelp.addRule(RelativeLayout.CENTER_VERTICAL);
        fadeLayout.setLayoutParams(fadelp);

        // image1View takes FrameLayout params while the others take RelativeLayout params, because
        // the params class has to suit each view's parent.
        FrameLayout.LayoutParams img1lp = new FrameLayout.
                LayoutParams(screenWidth, screenWidth);
        image1View.setLayoutParams(img1lp);

        // scale the seek bar thumb relative to a 1080 px wide screen
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        // The thumb's height is scaled by screenWidth / 1080 and used for both sides. A 60 px
        // thumb on a 720 px screen becomes 40x40.
        int width = (bitmap.getHeight()*screenWidth)/1080;
        Bitmap smallMarker = Bitmap.createScaledBitmap(bitmap, width,
                width, true);
        BitmapDrawable bd = new BitmapDrawable(getResources(),smallMarker);
        blendSeek.setThumb(bd);
    }

    /**
     * Both icons go back to unpressed, and each panel listener then marks only the panel it opens.
     */
    void resetButtons(){
        blendButton.setImageResource(R.drawable.soften_unpress);
        effectButton.setImageResource(R.drawable.filter_unpress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rakta_activity_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        photoDir = Environment.getExternalStorageDirectory()+ File.separator + getString(R.string.app_name);
        initViews();
        setListeners();
        layoutViews();
    }

    private class ApplyEffectTask extends AsyncTask<Void, Void, String> {

        Bitmap result1;
        Bitmap result2;
        int effectIndex;

        private ApplyEffectTask(int index) {
            effectIndex = index;
        }

        protected String applyEffectInBackground(Void ... voids) {
            // Both results come from the same filter index and the untouched originals, so the two
            // halves stay matched.
            result1 = MainActivity.applyFilter(EditActivity.this, original1,
                    MainActivity.filters.get(effectIndex));
            result2 = MainActivity.applyFilter(EditActivity.this, original2,
                    MainActivity.filters.get(effectIndex));
            return null;
        }

        protected void showResult(String s) {
            progressDialog.dismiss();
            // The filtered bitmaps replace what ImageLoader displayed. Saving captures whatever is
            // on screen.
            image1View.setImageBitmap(result1);
            image2View.setImageBitmap(result2);
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Void[] params) {
            return applyEffectInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            touchLayout.postInvalidate();
            // Turning the cache off and on discards any earlier snapshot, so buildDrawingCache
            // renders the current overlay width, fade and filter.
            touchLayout.setDrawingCacheEnabled(false);
            touchLayout.setDrawingCacheEnabled(true);
            touchLayout.buildDrawingCache();
            Bitmap finalBitmap = Bitmap.createBitmap(touchLayout.getDrawingCache());
            File dir = new File(photoDir);
            dir.mkdirs();
            // The timestamp makes a new name for each save, so earlier results are not
            // overwritten.
            File file = new File(dir.getAbsolutePath(), "img_" + System.currentTimeMillis() + ".jpg");
            saveImage(finalBitmap, file);
        }
    }

    // resizes the faded overlay to end at the touched x position
    class TouchBlendListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            // x is measured from touchLayout's left edge, so a touch at 300 px makes the first
            // shot cover the leftmost 300 px.
            RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams((int) x,
                    screenWidth);
            mParam.addRule(RelativeLayout.CENTER_VERTICAL);
            fadeLayout.setLayoutParams(mParam);
            return true;
        }
    }

    class BlendSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fade width follows the raw progress value, from 0 to 100.
            fadeLayout.setFadeSizes(0, 0, 0, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class BlendButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The blend and effect panels exclude each other. Opening one hides the other, and a
            // second click on the same button closes it.
            resetButtons();
            effectList.setVisibility(View.GONE);
            if (seekLayout.getVisibility() == View.GONE) {
                seekLayout.setVisibility(View.VISIBLE);
                blendButton.setImageResource(R.drawable.soften_press);
            } else {
                seekLayout.setVisibility(View.GONE);
            }
        }
    }

    class EffectButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            resetButtons();
            seekLayout.setVisibility(View.GONE);
            // Mirrors BlendButtonListener with the two panels swapped.
            if (effectList.getVisibility() == View.GONE) {
                effectList.setVisibility(View.VISIBLE);
                effectButton.setImageResource(R.drawable.filter_press);
            } else {
                effectList.setVisibility(View.GONE);
            }
        }
    }

    class EditBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
