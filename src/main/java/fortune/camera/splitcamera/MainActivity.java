/*
 * Runs the app's start screen, which opens the camera, opens the saved-work gallery, or shows a
 * small menu for rating, sharing and the privacy policy. onCreate asks for storage and camera
 * permission, builds the menu popup, then starts a background task. That task fills the static
 * filters list, and index for index the static bitmaps list, with previews made by running a
 * scaled sample image through each filter. All filtering goes through one GPUImage held in a
 * static field and created on first use. Permission prompts use request code 201 from
 * checkStoragePermissions and 100 from requestStoragePermissions, and the answer handler may ask
 * again with 100.
 */
package fortune.camera.splitcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import fortune.camera.splitcamera.filter.EffectFilterH;
import fortune.camera.splitcamera.filter.EffectFilterI;
import fortune.camera.splitcamera.filter.EffectFilterJ;
import fortune.camera.splitcamera.filter.EffectFilterK;
import fortune.camera.splitcamera.filter.EffectFilterL;
import fortune.camera.splitcamera.filter.EffectFilterM;
import fortune.camera.splitcamera.filter.EffectFilterN;
import fortune.camera.splitcamera.filter.EffectFilterO;
import fortune.camera.splitcamera.filter.EffectFilterP;
import fortune.camera.splitcamera.filter.EffectFilterQ;
import fortune.camera.splitcamera.filter.EffectFilterR;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MainActivity extends AppCompatActivity {

    /**
     * Preview images filled by BuildFilteredBitmapsTask. Entry i is the sample image run through
     * filters entry i, so the two lists must be rebuilt together and stay the same length.
     */
    public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * Filters in display order, public and static so the whole process can read them. The task
     * clears and refills it on each run, and entries appear one by one during the run rather than
     * all at its end.
     */
    public static ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    /**
     * The one rendering engine reused by every applyFilter call; it stays null until the first
     * call creates it.
     */
    public static GPUImage gpuImage;

    int screenWidth;
    int screenHeight;
    Typeface typeface;
    PopupWindow popupWindow;
    ImageButton cameraButton, creationButton, shareMoreButton;

    /**
     * Used with request code 100. It holds write storage and camera only, not read storage, in
     * that order.
     */
    String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Creates the shared GPUImage on first use from the application context, so the static field
     * does not hold on to an activity. The filter set here stays on the shared instance until the
     * next call replaces it, and the result is what the engine renders for the given bitmap with
     * that filter.
     */
    public static Bitmap applyFilter(Context context, Bitmap bitmap, GPUImageFilter filter) {
        if (gpuImage == null) {
            gpuImage = new GPUImage(context.getApplicationContext());
        }
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }

    private void buildPopupMenu() {

        LayoutInflater layoutInflater
                = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.rakta_popup_manu, null);


        LinearLayout mainlay = popupView.findViewById(R.id.mainlay);
        // Sizes scale from a 1080 by 1920 reference screen. On a 720 by 1280 display the box is
        // 386*720/1080 = 257 by 416*1280/1920 = 277 pixels, and integer division drops the
        // fractions.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(386 * getResources().getDisplayMetrics().widthPixels / 1080, 416 * getResources().getDisplayMetrics().heightPixels / 1920);
        // The right margin scales the same way: 50 px at 1080 wide, 50*720/1080 = 33 px at 720
        // wide.
        lp1.setMargins(0, 0, 50 * getResources().getDisplayMetrics().widthPixels / 1080, 0);
        mainlay.setLayoutParams(lp1);

        TextView rate = popupView.findViewById(R.id.rate);
        TextView share = popupView.findViewById(R.id.share);
        TextView policy = popupView.findViewById(R.id.policy);

        // The typeface must already be loaded here, and onCreate creates it before calling this
        // method.
        rate.setTypeface(typeface);
        share.setTypeface(typeface);
        policy.setTypeface(typeface);

        // The popup is built here and shown by the more button. Its listeners dismiss it after they
        // act, so it must exist before any of them can be clicked.
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        rate.setOnClickListener(new RateClickListener());
        share.setOnClickListener(new ShareClickListener());
        policy.setOnClickListener(new PolicyClickListener());
    }

    /**
     * Fits the image inside a 200 by 200 box while keeping its aspect ratio, pinning the longer
     * side to 200. For example, 1000x500 gives width 200 and height 500*200/1000 = 100, and
     * 300x600 gives height 200 and width 300*200/600 = 100. Integer division truncates, so a very
     * thin image can get a side of 0, which Bitmap.createScaledBitmap rejects.
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap) {

        // code to resize the original image
        int reqWidth = 200;
        int reqHeight = 200;
        int dstWidth = 200;
        int dstHeight = 200;
        int originalWidth = srcBitmap.getWidth();
        int originalHeight = srcBitmap.getHeight();

        // Landscape and square images pin the width: a square 800x800 becomes 200x200.
        if (originalWidth >= originalHeight) {
            dstWidth = reqWidth;
            dstHeight = originalHeight * reqWidth / originalWidth;
            if (dstHeight > reqHeight) {
                dstWidth = reqWidth * reqHeight / dstHeight;
                dstHeight = reqHeight;
            }

        } else {
            dstHeight = reqHeight;
            dstWidth = originalWidth * reqHeight / originalHeight;
            if (dstWidth > reqWidth) {
                dstHeight = reqWidth * reqHeight / dstWidth;
                dstWidth = reqWidth;
            }

        }
        // true asks for smoothed scaling. The scaled copy replaces only this method's local
        // reference, not the caller's variable.
        srcBitmap = Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
        return srcBitmap;
    }

    /**
     * Builds the filters and preview bitmaps on a background thread, away from the main thread.
     * doInBackground always returns null, and onPostExecute only forwards it.
     */
    private class BuildFilteredBitmapsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Clearing first lets a later run, started by a new onCreate, rebuild the list instead
            // of appending a second set.
            filters.clear();
            // Index 0 is the plain GPUImageFilter, so bitmaps entry 0 is the sample with no
            // effect; the last of the 19 entries is grayscale.
            filters.add(new GPUImageFilter());
            filters.add(new fortune.camera.splitcamera.filter.EffectFilterA(MainActivity.this));
            filters.add(new fortune.camera.splitcamera.filter.EffectFilterB(MainActivity.this));
            filters.add(new fortune.camera.splitcamera.filter.BrannanFilter(MainActivity.this));
            filters.add(new fortune.camera.splitcamera.filter.EarlyBirdFilter(MainActivity.this));
            filters.add(new fortune.camera.splitcamera.filter.EffectFilterE(MainActivity.this));
            filters.add(new fortune.camera.splitcamera.filter.EffectFilterF(MainActivity.this));
            filters.add(new EffectFilterH(MainActivity.this));
            filters.add(new EffectFilterI(MainActivity.this));
            filters.add(new EffectFilterJ(MainActivity.this));
            filters.add(new EffectFilterK(MainActivity.this));
            filters.add(new EffectFilterL(MainActivity.this));
            filters.add(new EffectFilterM(MainActivity.this));
            filters.add(new EffectFilterN(MainActivity.this));
            filters.add(new EffectFilterO(MainActivity.this));
            filters.add(new EffectFilterP(MainActivity.this));
            filters.add(new EffectFilterQ(MainActivity.this));
            filters.add(new EffectFilterR(MainActivity.this));
            filters.add(new jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter());

            // Decoded and scaled once, then the same small bitmap is the input to every filter.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sample_img);
            // We resize the original image here
            bitmap = scaleBitmap(bitmap);
            bitmaps.clear();
            // Loops over filters.size() so each bitmaps index matches the filter at the same
            // index.
            for (int i = 0; i < filters.size(); i++) {
                bitmaps.add(applyFilter(MainActivity.this, bitmap, filters.get(i)));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onFiltersBuilt only calls the base onPostExecute, so nothing extra happens on the
            // main thread when the task ends.
            onFiltersBuilt(result);
        }

        protected void onFiltersBuilt(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * On Android 6.0 and later, asks with code 100 for write storage and camera when any of read
     * storage, camera or write storage is missing; on older versions it asks nothing. In onCreate
     * this runs after checkStoragePermissions may already have opened a code-201 request, which is
     * the open-request case described at onRequestPermissionsResult.
     */
    void requestStoragePermissions() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 100);
            }
        }

    }

    /**
     * Returns false only on Android 6.0 and later when a flag marks a missing grant, after asking
     * with code 201 for write storage, camera and read storage. Otherwise it returns true, so
     * older versions always get true.
     */
    boolean checkStoragePermissions() {
        boolean permission1 = false;
        boolean permission2 = false;
        boolean permission3 = false;
        // Each flag is true when its permission is NOT granted, so the flags mark what is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission1 = true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission2 = true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission3 = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission1 || permission2 || permission3) {
                // The array puts write storage first and camera second, so the answer's indexes 0
                // and 1 match what onRequestPermissionsResult reads.
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 201);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rakta_activity_main);

        checkStoragePermissions();
        // Loaded before buildPopupMenu runs, because that method applies it to the popup's three
        // labels.
        typeface = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        cameraButton = findViewById(R.id.camera);
        creationButton = findViewById(R.id.creation);
        shareMoreButton = findViewById(R.id.share_more);

        cameraButton.setOnClickListener(new CameraClickListener());
        creationButton.setOnClickListener(new CreationClickListener());
        shareMoreButton.setOnClickListener(new ShareMoreClickListener());
        // Built up front so the popup exists before the more button shows it.
        buildPopupMenu();
        requestStoragePermissions();

        // Started last. The screen is usable while it runs, and the static lists fill as it goes.
        new BuildFilteredBitmapsTask().execute();
    }

    /**
     * grantResults follows the order of the request being answered. Both request arrays start with
     * write storage then camera, so indexes 0 and 1 mean those two for either code. Denying one
     * or both in the answer to code 201 re-asks once with code 100. An answer to code 100 asks
     * nothing more, so a denial with "don't ask again" ends there. A request made while another
     * is open is cancelled at once with empty arrays, and that answer asks nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Example: for code 201, storage granted but camera denied gives grantResults[0] granted
        // and [1] denied, so the else branch asks once more with code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0
                && requestCode != 100) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                requestPermissions(this.permissions, 100);
            else if (grantResults[1] != PackageManager.PERMISSION_GRANTED)
                requestPermissions(this.permissions, 100);
        }
    }

    class CameraClickListener implements View.OnClickListener {
        public CameraClickListener() {
        }

        public void onClick(View view) {
            // Opens CameraActivity on top of this screen.
            Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
            startActivity(intent);
        }
    }

    class CreationClickListener implements View.OnClickListener {
        public CreationClickListener() {
        }

        public void onClick(View view) {
            // Opens the MyWork gallery, which reloads its file list each time it is created.
            Intent intent = new Intent(getApplicationContext(), MyWork.class);
            startActivity(intent);
        }
    }

    class ShareMoreClickListener implements View.OnClickListener {
        public ShareMoreClickListener() {
        }

        public void onClick(View view) {
            // Shows the popup built in onCreate, anchored below the more button.
            popupWindow.showAsDropDown(view);
        }
    }

    class RateClickListener implements View.OnClickListener {
        public RateClickListener() {
        }

        public void onClick(View view) {
            // Tries the store app through a market: link first. When no app handles that link,
            // ActivityNotFoundException falls back to the store's web page for the same package
            // id, and the popup is dismissed either way.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            popupWindow.dismiss();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        public ShareClickListener() {
        }

        public void onClick(View view) {
            // Shares the store web link for this package as plain text, and the chooser lets the
            // user pick the target app each time.
            String sAux = "https://play.google.com/store/apps/details?id=" + getPackageName();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
            popupWindow.dismiss();
        }
    }

    class PolicyClickListener implements View.OnClickListener {
        public PolicyClickListener() {
        }

        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
            startActivity(intent);
            // Dismissed after the activity starts, so the popup is gone when the user comes back.
            popupWindow.dismiss();
        }
    }
}
