/*
 * Finds the launcher class from the package manager's launch intent instead of naming
 * MainActivity, so it follows whatever activity the manifest marks as the launcher. Only the
 * preview wait and the count it prints assume that the home screen is MainActivity.
 */
package fortune.camera.splitcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity named by the manifest, until the home
 * screen has built its effect previews, then writes a screenshot of its window to
 * target/home.png. Not a test: its name keeps it out of the test run; the README says how to
 * start it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's package manager reads the merged manifest, so this is the activity with
        // the MAIN and LAUNCHER filter; with none it is null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        Wait.forPreviews();

        View window = home.getWindow().getDecorView();
        // setup has already laid out the decor view, so this bitmap takes the emulated screen's
        // size.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does in a Maven build.
        File png = new File("target", "home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + " with "
                + MainActivity.bitmaps.size() + " effect previews; screenshot: " + png);
    }
}
