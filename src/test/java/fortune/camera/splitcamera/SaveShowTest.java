/*
 * Checks the screen that shows a picture just saved by the edit screen: it displays the file named
 * by the "path" extra, shares it through a chooser and deletes it only after the user confirms.
 * Setup writes a real 64x64 JPEG into the SplitCamera folder on shadowed storage and opens the
 * screen with its absolute path. Delete answers go through the latest alert dialog, and the main
 * looper then runs the posted handling before anything is asserted.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveShowTest {

    private File picture;
    private Save_Show activity;

    /** The edit screen has saved a picture and opens this screen with its path. */
    @Before
    public void openSavedPicture() throws Exception {
        // Universal Image Loader throws if it is used before init, so the singleton gets a default
        // configuration before the screen is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        File folder = new File(Environment.getExternalStorageDirectory(), "SplitCamera");
        folder.mkdirs();
        picture = new File(folder, "img_1.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Save_Show.class)
                .putExtra("path", picture.getAbsolutePath());
        activity = Robolectric.buildActivity(Save_Show.class, open).setup().get();
    }

    private void answerDelete(int button) {
        activity.findViewById(R.id.delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing before the answer and dismissed after it, whichever button is
        // pressed.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsThePictureAndSharesItThroughAChooser() throws Exception {
        // Universal Image Loader decodes off the main thread, so the drawable appears only after
        // the load finishes and the looper has run its result.
        Wait.until("the picture", () -> activity.imageView.getDrawable() != null);
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("file://" + picture.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAnsweredYesDeletesRescansAndLeaves() {
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(picture.exists());
        // The toast text is matched exactly, spelling included.
        assertEquals("Delete Succussfully", ShadowToast.getTextOfLatestToast());
        // The shadow records every path passed to the media scanner, so this shows that the
        // deleted path was handed over for a rescan.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.getAbsolutePath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAnsweredNoKeepsThePicture() {
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(picture.exists());
        // Answering no also leaves the screen open, not only the file.
        assertFalse(activity.isFinishing());
    }
}
