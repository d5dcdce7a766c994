/*
 * Checks the home screen: its runtime permission request and single retry, the effect previews
 * built in the background, the buttons that open the camera and the gallery, and the popup with
 * its rate, share and policy items. Robolectric records each started activity rather than running
 * it. Each check therefore pops the next recorded intent from the activity's shadow and inspects
 * its component, data or extras. Permission requests show up the same way, as intents started for
 * a result that carry the names asked, and the answers are fed back through receiveResult.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The web store page, which is both the shared text and the fallback for rate.
     */
    private static final String STORE_PAGE =
            "https://play.google.com/store/apps/details?id=fortune.camera.splitcamera";

    private MainActivity activity;

    @Before
    public void openHome() {
        // The preview and filter lists are static and outlive an activity, so they are emptied
        // first; otherwise an earlier test's previews would satisfy Wait.forPreviews at once.
        MainActivity.bitmaps.clear();
        MainActivity.filters.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void asksForCameraAndStorageAndAsksAgainAfterADenial() {
        ShadowActivity home = shadowOf(activity);
        // requestPermissions surfaces as an intent started for a result, whose names extra lists
        // the permissions in the order asked.
        Intent request = home.getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, asked);

        // The answer is matched to the names by index, so here only CAMERA is denied and both
        // storage permissions are granted.
        home.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED}));

        // The retry asks for write storage and camera again and leaves out read storage.
        Intent again = home.getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                again.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));

        // A second denial, of both, asks nothing more.
        home.receiveResult(again, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        again.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // null means that no further request was started, so the retry happens only once.
        assertNull(home.getNextStartedActivityForResult());
    }

    @Test
    public void buildsOnePreviewPerFilter() throws Exception {
        // The previews come from a background task; this returns once there is one bitmap per
        // filter, or fails after twenty seconds.
        Wait.forPreviews();
        // Index 0 is the plain pass-through filter; after it come the seventeen effects and gray.
        assertEquals(19, MainActivity.filters.size());
        // The exact class, not a subclass, so the first preview is the unfiltered one.
        assertEquals(GPUImageFilter.class, MainActivity.filters.get(0).getClass());
        // Equal sizes mean that no filter was skipped and none produced two previews.
        assertEquals(MainActivity.filters.size(), MainActivity.bitmaps.size());
        for (Bitmap preview : MainActivity.bitmaps) {
            // The 400x300 sample fits 200x200 as 200x150.
            assertNotNull(preview);
            assertEquals(200, preview.getWidth());
            assertEquals(150, preview.getHeight());
        }
    }

    @Test
    public void cameraAndCreationButtonsOpenTheirScreens() {
        // getNextStartedActivity removes each intent as it reads it, so every click is checked
        // right after it is made.
        activity.findViewById(R.id.camera).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.creation).performClick();
        assertEquals(MyWork.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreShowsThePopupWhoseItemsActAndCloseIt() {
        activity.findViewById(R.id.share_more).performClick();
        assertTrue(activity.popupWindow.isShowing());

        activity.popupWindow.getContentView().findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse("market://details?id=fortune.camera.splitcamera"),
                shadowOf(activity).getNextStartedActivity().getData());
        // Each item also dismisses the popup, so every action is followed by a closed popup and
        // the next one has to reopen it.
        assertFalse(activity.popupWindow.isShowing());

        activity.findViewById(R.id.share_more).performClick();
        activity.popupWindow.getContentView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the store link and nothing else, sent as plain text through a
        // chooser.
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(activity.popupWindow.isShowing());

        activity.findViewById(R.id.share_more).performClick();
        activity.popupWindow.getContentView().findViewById(R.id.policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.popupWindow.isShowing());
    }

    @Test
    public void rateOpensTheWebStorePageWhenNoStoreAppAnswers() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.share_more).performClick();
        activity.popupWindow.getContentView().findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.popupWindow.isShowing());
    }
}
