/*
 * Shows one image whose file path arrives in the "path" intent extra, and lets the user share or
 * delete it. The image is drawn through the ImageLoader singleton, which must already be
 * initialized in the process, as MyWork.initImageLoader does. Sharing sends the file as a file:
 * URI through a chooser. Deleting asks for confirmation, removes the file, asks the media scanner
 * to recheck its path and goes back. Unlike MyworkShow, it never touches MyWork.imagePaths.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class Save_Show extends Activity {

    int screenWidth;
    int screenHeight;
    ImageView imageView;
    ImageButton deleteButton, shareButton, backButton;
    Typeface typeface;
    /**
     * Read once in onCreate. Share and delete both build a File from it, so a caller that leaves
     * out the "path" extra makes both handlers fail when tapped.
     */
    String imagePath;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rakta_save_show);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();
        typeface = Typeface.createFromAsset(getAssets(), "Ubuntu-R.ttf");

        deleteButton = findViewById(R.id.delete);
        shareButton = findViewById(R.id.share);
        imageView = findViewById(R.id.img);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleView.setTypeface(typeface);
        imagePath = getIntent().getStringExtra("path");
        // displayImage loads in the background, and the view fills in once the loader finishes.
        ImageLoader
                .getInstance().displayImage("file:///" + imagePath, imageView,
                new DisplayImageOptions.Builder().build());

        backButton.setOnClickListener(new BackClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
    }

    class ShareClickListener implements View.OnClickListener {
        public ShareClickListener() {
        }

        public void onClick(View view) {
            Intent shareIntent = new Intent(
                    android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("file://"
                            + new File(imagePath)
                            .getAbsolutePath()));
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        public DeleteClickListener() {
        }

        public void onClick(View view) {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(Save_Show.this);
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
                // The same path shown on screen. A file that was already missing also counts as
                // deleted and still closes the screen.
                File file = new File(imagePath);
                // A file that cannot be removed stays, and so does the screen.
                if (file.exists() && !file.delete()) {
                    Toast.makeText(Save_Show.this, "Delete failed",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(Save_Show.this, "Delete Succussfully",
                        Toast.LENGTH_SHORT).show();
                // After the file is gone, the scan lets the media store update its record of the
                // path; JPEG is passed as the type regardless of the file.
                MediaScannerConnection.scanFile(Save_Show.this,
                        new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
                // Goes back rather than staying on a screen whose image no longer exists.
                onBackPressed();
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
