/*
 * Drives the saved-pictures gallery (MyWork) and its pager (MyworkShow) on Robolectric's shadowed
 * external storage. Each test starts from three small JPEGs in the SplitCamera folder and an empty
 * .temp folder, so the listing must both order the files and leave the folder out. A tap goes
 * through the grid, and the intent it starts is popped from the shadow and used to build the
 * pager. Deletes are confirmed through the latest alert dialog, and the assertions compare the
 * static MyWork.imagePaths list, the pager's adapter and its current item after each one.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private File folder;
    private MyWork gallery;

    /** Three saved pictures and the camera's .temp folder, listed by the gallery. */
    @Before
    public void openGallery() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "SplitCamera");
        new File(folder, ".temp").mkdirs();
        // Written as 1, 3, 2 so that a listing kept in creation order could not pass the
        // descending-name check.
        for (String name : new String[]{"img_1.jpg", "img_3.jpg", "img_2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Each file is a real decodable JPEG, not an empty one.
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // setup() runs create, start and resume, and the first test expects the list and grid to
        // be filled by then.
        gallery = Robolectric.buildActivity(MyWork.class).setup().get();
    }

    private String path(String name) {
        return new File(folder, name).getAbsolutePath();
    }

    /** Taps a picture in the grid and opens the pager that the tap starts. */
    private MyworkShow openPager(int position) {
        // performItemClick calls the grid's item-click listener directly; the position is passed
        // as the id too.
        gallery.gridView.performItemClick(gallery.gridView.getChildAt(position), position, position);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MyworkShow.class.getName(), started.getComponent().getClassName());
        // Building the pager from the very intent the tap started carries over whatever extras the
        // gallery put on it.
        return Robolectric.buildActivity(MyworkShow.class, started).setup().get();
    }

    private void confirmDelete(MyworkShow pager) {
        pager.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive click posted, so the file and list
        // have changed before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridListsFilesNewestNameFirstAndATapOpensThePagerThere() {
        // Descending by name, so position 1 is img_2.jpg.
        assertEquals(Arrays.asList(path("img_3.jpg"), path("img_2.jpg"), path("img_1.jpg")), MyWork.imagePaths);
        assertEquals(3, gallery.gridView.getAdapter().getCount());
        MyworkShow pager = openPager(1);
        assertEquals(1, MyWork.selectedPosition);
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals(3, pager.viewPager.getAdapter().getCount());

        pager.shareButton.performClick();
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + path("img_2.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pagerDeleteRemovesFileAndEntryAndShowsTheNext() {
        MyworkShow pager = openPager(1);
        confirmDelete(pager);
        assertTrue(!new File(path("img_2.jpg")).exists());
        assertEquals(Arrays.asList(path("img_3.jpg"), path("img_1.jpg")), MyWork.imagePaths);
        assertEquals(2, pager.viewPager.getAdapter().getCount());
        // Deleting position 1 of three leaves two, and index 1 now holds img_1.jpg, the picture
        // that came after the deleted one.
        assertEquals(1, pager.viewPager.getCurrentItem());
    }

    @Test
    public void deletingTheLastShowsThePreviousAndDeletingTheOnlyOneLeaves() {
        MyworkShow pager = openPager(2);
        // Position 2 is the last picture, so the pager steps back to index 1, then to 0 after the
        // second delete, and stays open.
        confirmDelete(pager);
        assertEquals(1, pager.viewPager.getCurrentItem());
        confirmDelete(pager);
        assertEquals(0, pager.viewPager.getCurrentItem());
        assertTrue(!pager.isFinishing());
        confirmDelete(pager);
        assertEquals(0, MyWork.imagePaths.size());
        // File::isFile leaves the .temp folder out, so zero means every picture was removed from
        // disk.
        assertEquals(0, folder.listFiles(File::isFile).length);
        assertTrue(pager.isFinishing());
    }
}
