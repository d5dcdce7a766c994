/*
 * Robolectric tests for the edit screen. Setup runs the home screen so that it fills the shared
 * preview and filter lists, and initialises the image loader. It then writes a solid red first
 * shot and a solid blue second shot as screen-wide JPEG squares and puts their paths into
 * Constants. The tests cover the draggable split between the shots, the blend and effect panels,
 * and filtering through a shadowed GPU renderer. They also cover saving the final square,
 * including the case where the app folder cannot be written.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import fortune.camera.splitcamera.shadows.ShadowGPUImage;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private EditActivity activity;
    private int width;

    /** Home builds the previews; the camera screen leaves a red and a blue shot and the loader set up. */
    @Before
    public void openEditor() throws Exception {
        // The lists are static on MainActivity, so without clearing they would still hold items
        // from earlier tests.
        MainActivity.bitmaps.clear();
        MainActivity.filters.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the preview lists that the effect strip reads are ready.
        Wait.forPreviews();
        // The edit screen loads the shots through the shared image loader, which has to be
        // initialised first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // This is the same folder layout that the camera screen writes its shots into.
        File temp = new File(Environment.getExternalStorageDirectory(), "SplitCamera/.temp");
        temp.mkdirs();
        Constants.firstShotPath = writeShot(new File(temp, "image1.jpg"), Color.RED);
        Constants.secondShotPath = writeShot(new File(temp, "image2.jpg"), Color.BLUE);
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Both views must have drawables before any pixel is checked.
        Wait.until("both shots shown", () -> activity.image1View.getDrawable() != null
                && activity.image2View.getDrawable() != null);
    }

    private String writeShot(File file, int color) throws Exception {
        // Screen-wide squares match the shape the camera screen produces.
        Bitmap shot = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the solid colours close to pure, so the isRed and isBlue
            // thresholds hold.
            shot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private Bitmap square() {
        Bitmap square = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // Renders the stacked shots exactly as they are shown, so each pixel tells which shot is
        // visible at that point.
        activity.touchLayout.draw(new Canvas(square));
        return square;
    }

    private static boolean isRed(int color) {
        // The loose thresholds allow for JPEG colour shifts and for blending near the split.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    @Test
    public void touchOrDragMovesTheSplitToTheFinger() {
        // The split starts in the middle, with the first shot's container half the screen wide.
        assertEquals(width / 2, activity.fadeLayout.getLayoutParams().width);
        // Samples 4 pixels to either side of the split line.
        assertTrue(isRed(square().getPixel(width / 2 - 4, width / 2)));
        assertTrue(isBlue(square().getPixel(width / 2 + 4, width / 2)));

        long now = SystemClock.uptimeMillis();
        // Touching down at x = 40 sets the first shot's width to 40, so the split follows the
        // finger's x.
        activity.touchLayout.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 100, 0));
        assertEquals(40, activity.fadeLayout.getLayoutParams().width);
        // On a 1080-pixel screen, the move to x = 1040 widens the first shot to 1040.
        activity.touchLayout.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width - 40, 100, 0));
        assertEquals(width - 40, activity.fadeLayout.getLayoutParams().width);
        // Layout-parameter changes only show after a layout pass, which idling the looper runs.
        activity.touchLayout.requestLayout();
        shadowOf(activity.getMainLooper()).idle();
        // The checks fall 4 pixels either side of the new split at width - 40.
        assertTrue(isRed(square().getPixel(width - 44, width / 2)));
        assertTrue(isBlue(square().getPixel(width - 36, width / 2)));
    }

    @Test
    public void blendAndEffectButtonsToggleTheirPanelsOneAtATime() {
        // One tap opens the blend panel and shows its pressed icon.
        activity.blendButton.performClick();
        assertEquals(View.VISIBLE, activity.seekLayout.getVisibility());
        assertEquals(R.drawable.soften_press, shadowOf(activity.blendButton.getDrawable()).getCreatedFromResId());

        // Opening effects closes blend and resets the blend icon, so only one panel is open at a
        // time.
        activity.effectButton.performClick();
        assertEquals(View.GONE, activity.seekLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.effectList.getVisibility());
        assertEquals(R.drawable.soften_unpress, shadowOf(activity.blendButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.filter_press, shadowOf(activity.effectButton.getDrawable()).getCreatedFromResId());

        // A second tap on the same button closes its panel.
        activity.effectButton.performClick();
        assertEquals(View.GONE, activity.effectList.getVisibility());
        assertEquals(R.drawable.filter_unpress, shadowOf(activity.effectButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blendSeekBarFadesTheFirstShotIntoTheSecondAlongTheSplit() {
        // This point is 5 pixels left of the split, inside the first shot.
        int nearSplit = width / 2 - 5;
        assertTrue(isRed(square().getPixel(nearSplit, width / 2)));
        // At full blend the first shot fades near the split, so more of the blue shot below shows
        // through than the red.
        activity.blendSeek.setProgress(100);
        int faded = square().getPixel(nearSplit, width / 2);
        assertTrue(String.format("#%08x", faded), Color.blue(faded) > Color.red(faded));
        // 100 pixels further left the picture is still solid red, so the fade stays close to the
        // split.
        assertTrue(isRed(square().getPixel(width / 2 - 100 - 5, width / 2)));
    }

    @Test
    public void tappingAnEffectFiltersBothShotsBehindADialog() throws Exception {
        activity.effectButton.performClick();
        // Idling lets the list lay out its items so that view holders exist.
        shadowOf(activity.getMainLooper()).idle();
        // The strip has one preview for each bitmap the home screen built.
        assertEquals(MainActivity.bitmaps.size(), activity.effectList.getAdapter().getItemCount());

        // Tapping position 2 should apply filter 2 through the adapter's click handler.
        activity.effectList.findViewHolderForAdapterPosition(2).itemView.performClick();
        ProgressDialog dialog = activity.progressDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Applying...", shadowOf(dialog).getMessage());
        Wait.until("the effect", () -> !dialog.isShowing());

        // getFilter on the shadow gives the filter last handed to the shared renderer.
        ShadowGPUImage renderer = Shadow.extract(MainActivity.gpuImage);
        assertSame(MainActivity.filters.get(2), renderer.getFilter());
        Bitmap shown1 = ((BitmapDrawable) activity.image1View.getDrawable()).getBitmap();
        Bitmap shown2 = ((BitmapDrawable) activity.image2View.getDrawable()).getBitmap();
        // With this test renderer, the shown bitmap is a new object whose pixels are the same as
        // the original's.
        assertNotSame(activity.original1, shown1);
        assertTrue(shown1.sameAs(activity.original1));
        assertTrue(shown2.sameAs(activity.original2));
    }

    @Test
    public void doneSavesTheSquareAndOpensTheSaveScreen() {
        // The checks follow the click directly, so done must save the picture and start the next
        // screen before performClick returns.
        activity.doneButton.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Save_Show.class.getName(), next.getComponent().getClassName());
        // The saved file's path is passed to the save screen as the "path" extra.
        File saved = new File(next.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SplitCamera"), saved.getParentFile());
        // The file name is img_ followed by digits and then .jpg.
        assertTrue(saved.getName().matches("img_\\d+\\.jpg"));
        // The saved file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        Bitmap picture = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(width, picture.getWidth());
        assertEquals(width, picture.getHeight());
        // The left half is red and the right half blue, as the split is still in the middle.
        assertTrue(isRed(picture.getPixel(width / 4, width / 2)));
        assertTrue(isBlue(picture.getPixel(width * 3 / 4, width / 2)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneSaysSoWhenThePictureCannotBeWritten() throws Exception {
        // A plain file in place of the app folder makes the save fail.
        File folder = new File(Environment.getExternalStorageDirectory(), "SplitCamera");
        // The folder already exists because setup created its .temp child, so the rename must
        // succeed.
        assertTrue(folder.renameTo(new File(folder.getParentFile(), "moved")));
        assertTrue(folder.createNewFile());
        activity.doneButton.performClick();
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
        // The screen stays open after a failed save.
        assertTrue(!activity.isFinishing());
    }
}
