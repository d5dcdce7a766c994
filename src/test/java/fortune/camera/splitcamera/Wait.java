/*
 * Polls a condition from the test thread while the paused main looper runs and its clock moves on,
 * so results that background threads post back are handled between checks.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper, its clock moving on, while the app's background threads work.
 */
final class Wait {

    private Wait() {
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // idleFor moves the looper clock on by 10 ms and runs everything that has come due,
            // delayed posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            // A wall-clock limit of 20 s, checked only after a failed attempt, so a condition that
            // is already true always returns.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The looper clock does not run background threads, so they get real time to work
            // here.
            Thread.sleep(5);
        }
    }

    /** Waits until the home screen's preview task has built one preview for each filter. */
    static void forPreviews() throws Exception {
        until("the effect previews", () -> !MainActivity.bitmaps.isEmpty()
                && MainActivity.bitmaps.size() == MainActivity.filters.size());
    }
}
