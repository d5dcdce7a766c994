/*
 * Runs a two-shot capture screen over a square camera preview. A capture click sets photoName and
 * calls takePicture. The callback writes the raw bytes to photoDir/.temp/photoName, then
 * SaveShotTask decodes that file, turns landscape frames upright, crops a square, scales it to the
 * screen width and overwrites the same file. The first shot stores Constants.firstShotPath, sets
 * secondShot and is shown over the left half of the preview. The second stores
 * Constants.secondShotPath and opens EditActivity. photoName and secondShot are shared state, so a
 * capture reads them as they were set by the click that started it.
 */
package fortune.camera.splitcamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    //camera preview surface
    CameraView cameraView;

    //store the photo in temp
    String photoDir;
    /**
     * Set by the capture click just before takePicture, and read when the picture arrives, so each
     * shot lands in image1.jpg or image2.jpg.
     */
    String photoName;

    //buttons
    ImageButton backButton;
    ImageButton flashButton;
    ImageButton captureButton;
    ImageButton flipButton;

    //UI elements
    TextView titleView;
    ImageView image1View;
    ImageView image2View;
    ProgressDialog progressDialog;
    Typeface typeface;

    //whether to take 1st image or 2nd image
    boolean secondShot;

    //camera facing passed to the camera view, toggled between 0 and 1
    int facing;

    //image loader used to display the saved photos
    private ImageLoader imageLoader;

    //camera capture callback
    private CameraView.Callback callback = new CameraCaptureCallback();

    //used for image processing
    int screenWidth;
    int screenHeight;

    //utility method to rotate a bitmap
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        // For a 90 degree turn the result has width and height swapped. For example, 4000x3000
        // becomes 3000x4000. The final true filters the resampled pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //utility method to crop square
    public static Bitmap cropSquare(Bitmap source, int size) {
        // Keeps the top-left size by size block. size must not exceed either side of source, or
        // createBitmap throws.
        return Bitmap.createBitmap(source, 0, 0, size, size);
    }

    //utility method to mirror bitmap
    public static Bitmap mirrorBitmap(Bitmap source) {
        Matrix matrix = new Matrix();
        // preScale(-1, 1) flips horizontally. createBitmap with a matrix places the flipped pixels
        // back at origin 0,0.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //run at start for image loading library
    private void initImageLoader() {
        // Configures the global ImageLoader singleton once, with memory and disk caching and EXIF
        // orientation as default display options.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder cfgBuilder = new ImageLoaderConfiguration.Builder(this);
        cfgBuilder.defaultDisplayImageOptions((new DisplayImageOptions.Builder())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build());
        ImageLoaderConfiguration cfg = cfgBuilder.build();
        imageLoader.init(cfg);
    }

    //scale the bitmap to maintain aspect ratio within a square of width = screen width
    public Bitmap scaleToScreen(Bitmap src) {
        // Fits src inside a screenWidth square, keeping its aspect ratio. With a 720 px screen,
        // 2000x1000 gives calcHeight 360 and a result of 720x360, and 1000x2000 gives 360x720. A
        // square input, as processPhoto passes, always comes out 720x720.
        int reqWidth = screenWidth;
        int reqHeight = screenWidth;
        int photoWidth = src.getWidth();
        int photoHeight = src.getHeight();
        if (photoWidth >= photoHeight) {
            int calcHeight = photoHeight * reqWidth / photoWidth;
            if (calcHeight > reqHeight) {
                reqWidth = reqWidth*reqHeight/calcHeight;
            } else {
                reqHeight = calcHeight;
            }
        } else {
            int calcWidth = photoWidth * reqHeight / photoHeight;
            if (calcWidth > reqWidth) {
                reqHeight = reqHeight*reqWidth/calcWidth;
            } else {
                reqWidth = calcWidth;
            }
        }
        return Bitmap.createScaledBitmap(src,reqWidth,reqHeight, true);
    }

    //get references and use the app font
    void initViews() {
        typeface = Typeface.createFromAsset(getAssets(),"Ubuntu-R.ttf");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        titleView = findViewById(R.id.title);
        titleView.setTypeface(typeface);

        backButton = findViewById(R.id.back);
        captureButton = findViewById(R.id.capture);
        flipButton = findViewById(R.id.flip);
        flashButton = findViewById(R.id.flash);

        image1View = findViewById(R.id.img1);
        image2View = findViewById(R.id.img2);
        cameraView = findViewById(R.id.camera_surface);

        // Flash starts at mode 0, the mode that FlashToggleListener shows with the flash_off icon.
        cameraView.setFlash(0);
        cameraView.setAutoFocus(true);

        secondShot = false;
        facing = 0;

    }

    //save bitmap to file in JPEG format, mirrored when taken with facing 1
    void saveBitmap(Bitmap bitmap, File path) {
        // Reads the facing at save time, not at capture time, and mirrors only when it equals 1.
        if(cameraView.getFacing() == 1) {
            bitmap = mirrorBitmap(bitmap);
        }
        if(path.exists()) {
            // The old file is removed first, so an equal or larger earlier file cannot leave
            // trailing bytes.
            path.delete();
        }
        // Any failure to open or write is caught and ignored; the caller gets no signal. The
        // stream is closed either way.
        try (OutputStream fout = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
        }
    }

    //button click listeners
    void setListeners(){
        backButton.setOnClickListener(new CameraBackClickListener());
        flipButton.setOnClickListener(new FlipClickListener());
        captureButton.setOnClickListener(new CaptureClickListener());
        flashButton.setOnClickListener(new FlashToggleListener());
        cameraView.addCallback(callback);
    }

    //set view sizes for square, etc.
    void layoutViews() {
        // The preview is a screenWidth square centred in the parent. Both image views are half as
        // wide and full height, with image1 on the left and image2 aligned right.
        RelativeLayout.LayoutParams vidlp = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        vidlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        cameraView.setLayoutParams(vidlp);

        RelativeLayout.LayoutParams img1lp = new RelativeLayout.LayoutParams(screenWidth/2,screenWidth);
        img1lp.addRule(RelativeLayout.CENTER_VERTICAL);
        image1View.setLayoutParams(img1lp);

        RelativeLayout.LayoutParams img2lp = new RelativeLayout.LayoutParams(screenWidth/2,screenWidth);
        img2lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img2lp.addRule(RelativeLayout.CENTER_VERTICAL);
        image2View.setLayoutParams(img2lp);

    }

    //initialize
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rakta_activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Shots go under this folder on external storage, in a .temp subfolder created on the
        // first capture.
        photoDir = Environment.getExternalStorageDirectory()+ File.separator + getString(R.string.app_name);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Views must be looked up before listeners are attached and before layoutViews resizes
        // them. layoutViews also needs screenWidth, which is set just above.
        initViews();
        setListeners();
        initImageLoader();
        layoutViews();
    }

    //camera handling (pause/ resume)
    @Override
    public void onPause() {
        // Stops the camera before the activity pauses. onResume starts it again.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog covers the 100 ms wait, and PreviewStarter dismisses it once the camera has
        // started.
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        new Handler().postDelayed(new PreviewStarter(),100);
    }

    //after camera has taken a photo do some processing
    class CameraCaptureCallback extends CameraView.Callback {
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Toast.makeText(cameraView.getContext(), "Captured", Toast.LENGTH_SHORT).show();
            Handler photoHandler = new Handler();
            photoHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The .temp folder is created on each capture if missing. mkdirs does nothing
                    // when it already exists.
                    final File photoFile = new File(photoDir + "/" + ".temp");
                    photoFile.mkdirs();
                    final File photo = new File(photoFile.getAbsolutePath(),photoName);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(photo);
                    }catch(Exception e){
                        // If the file cannot be opened, nothing is saved or processed; the dialog
                        // closes with a toast so that the shot can be taken again.
                        progressDialog.dismiss();
                        Toast.makeText(CameraActivity.this, "Save failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        out.write(data);
                        out.close();
                        // Processing starts only after the bytes are written and the stream is
                        // closed, so the decoder reads a complete file.
                        // A String[] has to be passed here. doInBackground casts the params array
                        // to String[], which would throw ClassCastException for the Object[] that
                        // execute() builds with no arguments.
                        new SaveShotTask(photo).execute(new String[0]);
                    } catch (Exception e) {
                        // A write error starts no processing; the dialog closes as above.
                        progressDialog.dismiss();
                        Toast.makeText(CameraActivity.this, "Save failed", Toast.LENGTH_SHORT).show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
        }
    }

    class FlipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Toggles between 0 and 1. This is also the value that saveBitmap checks, through
            // getFacing, to decide on mirroring.
            facing = (facing == 0) ? 1 : 0;
            // Only the icon is reset to flash_off here. The flash mode is not changed.
            flashButton.setImageResource(R.drawable.flash_off);
            cameraView.setFacing(facing);
        }
    }

    class CaptureClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            progressDialog.setMessage("Capturing...");
            progressDialog.show();
            // Chooses the target file from secondShot, so two captures before the first one is
            // processed both write image1.jpg.
            photoName = secondShot ? "image2.jpg" : "image1.jpg";
            // The dialog shown above stays up until showResult or a save error dismisses it.
            cameraView.takePicture();
        }
    }

    //cycles the flash mode 0 -> 3 -> 1 -> 0 and updates the icon
    class FlashToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Steps the mode 0 to 3, 3 to 1, and anything else to 0.
            int flash = cameraView.getFlash();
            if (flash == 0) {
                cameraView.setFlash(3);
            } else if (3 == flash) {
                cameraView.setFlash(1);
            } else {
                cameraView.setFlash(0);
            }

            // Reads the mode back from the view, so the icon follows what the camera actually
            // holds after setFlash.
            flash = cameraView.getFlash();
            if (flash == 0) {
                flashButton.setImageResource(R.drawable.flash_off);
            } else if (3 == flash) {
                flashButton.setImageResource(R.drawable.flash_auto);
            } else {
                flashButton.setImageResource(R.drawable.flash_on);
            }
        }
    }

    class CameraBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    class PreviewStarter implements Runnable {
        @Override
        public void run() {
            // Starts the camera only after the delay posted in onResume, then hides the loading
            // dialog.
            cameraView.start();
            progressDialog.dismiss();
        }
    }

    //after capturing a frame, finish processing the buffer and save asynchronously
    class SaveShotTask extends AsyncTask {

        /**
         * The file holding the raw capture. It is overwritten with the processed square image.
         */
        File photoFile;
        SaveShotTask(File file) {
            photoFile = file;
        }

        //process photo
        protected String processPhoto(String... np) {
            // Decodes the full JPEG that onPictureTaken wrote completely before starting this
            // task.
            Bitmap bitmap = BitmapFactory.decodeFile  (photoFile.getAbsolutePath());
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if(secondShot) {
                Constants.secondShotPath = photoFile.getAbsolutePath();
                // Turns a landscape frame, such as 4000x3000, by 90 degrees to 3000x4000, so the
                // width is never larger than the height before cropping.
                if(w > h){
                    bitmap = rotateBitmap(bitmap,90);
                }
                // Since the width is now the shorter side, this keeps the full width and the top
                // width-by-width part. For a 3000x4000 frame that is a 3000x3000 square.
                bitmap = cropSquare(bitmap,bitmap.getWidth());
                // Because the input is square, the result is screenWidth by screenWidth.
                bitmap = scaleToScreen(bitmap);
                saveBitmap(bitmap, photoFile);
                // After the second shot, the editor takes over and reads both paths from
                // Constants, and this screen closes.
                Intent intent = new Intent(getApplicationContext(),EditActivity.class);
                startActivity(intent);
                finish();
            } else {
                Constants.firstShotPath = photoFile.getAbsolutePath();
                if(w > h){
                    bitmap = rotateBitmap(bitmap,90);
                }
                bitmap = cropSquare(bitmap, bitmap.getWidth());
                bitmap = scaleToScreen(bitmap);
                saveBitmap(bitmap, photoFile);
                // Set only after the first file is processed and saved, so the next capture writes
                // image2.jpg.
                secondShot = true;

            }
            return null;
        }

        //show the image
        protected void showResult(String s) {
            progressDialog.dismiss();
            // Hides image2View and puts the processed first shot into the half-width image1View,
            // so it covers the left half of the preview while the second shot is framed.
            image2View.setVisibility(View.GONE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder().build();
            imageLoader.displayImage("file:///"+photoFile.getAbsolutePath(),image1View,options);
            super.onPostExecute(s);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return processPhoto((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
