/*
 * Pages through the saved images listed in MyWork.imagePaths, starting at MyWork.selectedPosition,
 * and lets the user share or delete the one shown. Sharing sends the current file as a file: URI
 * through a chooser. Deleting asks for confirmation, removes the file, asks the media scanner to
 * recheck its path, drops the entry from the shared list and rebuilds the pager through showPage.
 * The screen closes once the list is empty.
 */
package fortune.camera.splitcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import fortune.camera.splitcamera.adapter.ImagePagerAdapter;

import java.io.File;

public class MyworkShow extends Activity {

    int screenWidth;
    int screenHeight;
    ImageButton deleteButton, shareButton, backButton;
    /**
     * Captured when share or delete is tapped. The delete dialog's listener reads this tap-time
     * value, not whatever page is showing when YES is pressed.
     */
    int currentPosition;
    Typeface typeface;
    TextView titleView;
    ViewPager viewPager;
    ImagePagerAdapter adapter;


    /**
     * Rebuilds the adapter from the shared list after a removal, then picks a page near the
     * removed one. With 3 images, deleting index 2 leaves 2, so which = 2 is past the end and page
     * 1 is shown. Deleting index 0 keeps which = 0, which now shows the image that used to be
     * second. An empty list closes the screen.
     */
    void showPage(int which) {
        adapter = new ImagePagerAdapter(this, MyWork.imagePaths);
        viewPager.setAdapter(adapter);
        if (MyWork.imagePaths.size() == 0) {
            onBackPressed();
        } else {
            if (which > MyWork.imagePaths.size() - 1) {
                viewPager.setCurrentItem(which - 1);
            } else {
                if (which == 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(which);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rakta_myworkshow);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();
        deleteButton = findViewById(R.id.delete);
        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.back);
        viewPager = findViewById(R.id.viewPager);
        adapter = new ImagePagerAdapter(this, MyWork.imagePaths);
        viewPager.setAdapter(adapter);
        // Starts at the index MyWork stored on tap; it matches only while imagePaths keeps the
        // order MyWork sorted it in.
        viewPager.setCurrentItem(MyWork.selectedPosition);
        titleView = findViewById(R.id.title);
        typeface = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");
        titleView.setTypeface(typeface);
        backButton.setOnClickListener(new BackClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
    }

    class ShareClickListener implements View.OnClickListener {
        public ShareClickListener() {
        }

        public void onClick(View view) {
            currentPosition = viewPager.getCurrentItem();
            Intent shareIntent = new Intent(
                    android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("file://"
                            + new File(MyWork.imagePaths
                            .get(currentPosition))
                            .getAbsolutePath()));
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        public DeleteClickListener() {
        }

        public void onClick(View view) {
            currentPosition = viewPager.getCurrentItem();
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(MyworkShow.this);
            alertdialog.setTitle("Confirm Delete !");
            alertdialog.setMessage("Are you sure to delete Image??");
            alertdialog.setPositiveButton("YES",
                    new ConfirmDeleteListener());
            alertdialog.setNegativeButton("NO",
                    new CancelClickListener());
            alertdialog.show();
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses currentPosition from the tap, so it deletes the image that was on screen
                // when delete was pressed.
                File file = new File(
                        MyWork.imagePaths.get(currentPosition));
                // A file that cannot be removed keeps its entry and its page.
                if (file.exists() && !file.delete()) {
                    Toast.makeText(MyworkShow.this, "Delete failed",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A file that was already missing also counts as deleted, so its entry is still
                // removed from the list.
                Toast.makeText(MyworkShow.this, "Delete Succussfully",
                        Toast.LENGTH_SHORT).show();
                // The scan runs on the path after deletion so the media store can update its
                // record of it; JPEG is passed as the type whatever the file actually is.
                MediaScannerConnection.scanFile(MyworkShow.this,
                        new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
                // Removal must happen before showPage, which sizes the pager and picks the page
                // from the shortened list.
                MyWork.imagePaths.remove(currentPosition);
                showPage(currentPosition);
            }

        }

        class CancelClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        public void onClick(View view) {
            onBackPressed();
        }
    }
}
