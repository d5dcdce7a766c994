/*
 * Robolectric tests for the camera screen. They drive it through its public fields and a callback
 * added to its camera view, which records open and close events and decodes every picture taken.
 * The tests cover the loading dialog around the preview and the flash and facing buttons. They
 * also cover the two-shot capture that writes square images to a hidden temp folder and opens the
 * edit screen, and the failure when a shot cannot be written. Work that finishes later is awaited
 * with Wait.until before each check.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private final ArrayList<String> events = new ArrayList<String>();
    private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();

    @Before
    public void openCamera() {
        // Static paths survive from one test to the next in the same process, so they are reset
        // here. The failure test relies on firstShotPath still being null.
        Constants.firstShotPath = null;
        Constants.secondShotPath = null;
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        // The callback is added after setup, so it only sees camera events that arrive later.
        // Waiting for "opened" relies on the open finishing after this point.
        activity.cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                events.add("opened");
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                events.add("closed");
            }

            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                // Frames are kept in capture order, so frames.get(0) is the first shot's raw frame
                // and frames.get(1) is the second's.
                frames.add(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
    }

    @Test
    public void previewStartsBehindLoadingOnResumeAndStopsOnPause() throws Exception {
        // The loading dialog opened during resume is the latest dialog at this point.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getMessage());
        // Both conditions must hold: the camera has reported opened and the loading dialog has
        // been dismissed.
        Wait.until("the preview", () -> events.contains("opened") && !dialog.isShowing());
        controller.pause();
        // The last event is checked right after pause, so the camera must close during the pause
        // itself.
        assertEquals("closed", events.get(events.size() - 1));
    }

    @Test
    public void flashCyclesOffAutoOnOffAndFlipResetsItsIcon() {
        ImageButton flash = activity.flashButton;
        // Each row holds the flash mode value and icon expected after one more click. Starting
        // from off, the cycle goes to auto, then on, then back to off.
        int[][] cycle = {{3, R.drawable.flash_auto}, {1, R.drawable.flash_on},
                {0, R.drawable.flash_off}};
        for (int[] step : cycle) {
            flash.performClick();
            assertEquals(step[0], activity.cameraView.getFlash());
            assertEquals(step[1], shadowOf(flash.getDrawable()).getCreatedFromResId());
        }
        // This click leaves the flash on auto, so the check after the flip shows that flipping
        // resets the icon to off.
        flash.performClick();
        activity.flipButton.performClick();
        // Each flip toggles the facing value between 0 and 1.
        assertEquals(1, activity.cameraView.getFacing());
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        activity.flipButton.performClick();
        assertEquals(0, activity.cameraView.getFacing());
    }

    @Test
    public void twoCapturesMakeUprightSquaresAndOpenTheEditScreen() throws Exception {
        Wait.until("the preview", () -> events.contains("opened"));
        // Shots are written into a hidden .temp folder inside the folder named after the app on
        // external storage.
        File temp = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/.temp");
        // Saved shots are expected to be squares as wide as the screen.
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        activity.captureButton.performClick();
        // The capture dialog is checked right after the click, while the capture is still running.
        assertEquals("Capturing...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // The first capture counts as done once image2View is hidden.
        Wait.until("the first shot", () -> activity.image2View.getVisibility() == View.GONE);
        File first = new File(temp, "image1.jpg");
        assertEquals(first.getAbsolutePath(), Constants.firstShotPath);
        assertUprightSquare(first, frames.get(0), width, false);
        // After one shot, the screen stays open for the second.
        assertTrue(!activity.isFinishing());

        // The second shot uses the other facing, which is why it is checked as mirrored below.
        activity.flipButton.performClick();
        activity.captureButton.performClick();
        // The screen finishing is the sign that both shots were saved and the edit screen was
        // started.
        Wait.until("the edit screen", () -> activity.isFinishing());
        File second = new File(temp, "image2.jpg");
        assertEquals(second.getAbsolutePath(), Constants.secondShotPath);
        assertUprightSquare(second, frames.get(1), width, true);
        assertEquals(EditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShotThatCannotBeWrittenClosesTheDialogWithAToast() throws Exception {
        Wait.until("the preview", () -> events.contains("opened"));
        // A folder where the raw shot goes makes opening the file fail.
        new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/.temp/image1.jpg").mkdirs();
        activity.captureButton.performClick();
        Wait.until("the toast", () -> "Save failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed save, the capture dialog is gone and no shot path has been published.
        assertTrue(!activity.progressDialog.isShowing());
        assertNull(Constants.firstShotPath);
    }

    /**
     * The camera's landscape frame, turned a quarter clockwise, has the frame's bottom on the left
     * and its top on the right; a mirrored shot has them the other way round.
     */
    private static void assertUprightSquare(File file, Bitmap frame, int width, boolean mirrored) {
        Bitmap shot = BitmapFactory.decodeFile(file.getAbsolutePath());
        assertEquals(width, shot.getWidth());
        assertEquals(width, shot.getHeight());
        // Samples the frame's vertical centre line at one quarter and three quarters of its
        // height.
        int top = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 4);
        int bottom = frame.getPixel(frame.getWidth() / 2, frame.getHeight() * 3 / 4);
        // On a 1080-pixel screen the samples are at (270, 540) on the left and (810, 540) on the
        // right. Unmirrored, the left sample must match the frame's bottom.
        assertClose(mirrored ? top : bottom, shot.getPixel(width / 4, width / 2));
        assertClose(mirrored ? bottom : top, shot.getPixel(width * 3 / 4, width / 2));
    }

    private static void assertClose(int expected, int actual) {
        // Sums the absolute differences of the red, green and blue channels and ignores alpha. The
        // saved .jpg files shift colours slightly, so any total below 24 counts as a match.
        int diff = Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // %08x prints each full ARGB value as eight hex digits in the failure message.
        assertTrue(String.format("expected #%08x, got #%08x", expected, actual), diff < 24);
    }
}
