/*
 * Shows the privacy policy in a WebView with JavaScript on. It loads the web page when
 * NetworkChecker reports a connection; otherwise it loads a copy bundled in the app's assets and
 * shows a toast asking the user to connect. A progress dialog opens before either load and closes
 * in onPageFinished. Load errors appear as a toast with their description.
 */
package fortune.camera.splitcamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        final Activity activity = this;
        // Held final so the WebViewClient callbacks can dismiss it and show toasts on this
        // activity.
        final ProgressDialog progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");

        WebView webView = findViewById(R.id.webView1);
        findViewById(R.id.fback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        // Online policy when connected, bundled copy otherwise
        if (NetworkChecker.getInstance(getApplicationContext()).isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
            webView.loadUrl("https://privacy-policy.example/home");
        } else {
            progressDialog.show();
            webView.loadUrl("file:///android_asset/Privacypolicy.html");
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
        }
    }

}
