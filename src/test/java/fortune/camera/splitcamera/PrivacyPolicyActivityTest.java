/*
 * Checks that the privacy policy screen chooses its page by connectivity. With a network it loads
 * the remote page behind a progress dialog that closes once loading ends. With no active network
 * it loads the page bundled in assets and shows a toast, and the back button finishes the screen.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void onlineItLoadsThePolicyPageAndClosesTheDialogOnceLoaded() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("https://privacy-policy.example/home", url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Robolectric's WebView loads nothing and never calls back, so onPageFinished is called by
        // hand; that call is what must dismiss the dialog.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.fback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineItLoadsTheBundledPageWithAToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports a connected network by default; a null active network is what makes
        // the screen treat itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        // Opening the asset throws IOException if Privacypolicy.html is not bundled, so this
        // proves the fallback URL points at a real file.
        activity.getAssets().open("Privacypolicy.html").close();
    }
}
