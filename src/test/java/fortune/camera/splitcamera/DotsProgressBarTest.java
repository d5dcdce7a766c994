/*
 * Robolectric tests for DotsProgressBar. They render the bar into a bitmap and find the dot drawn
 * in pure black to tell which dot is active. The main looper is advanced by hand in 300 ms steps
 * to move the animation forward. A second test checks that removing the view from its window stops
 * the animation.
 */
package fortune.camera.splitcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DotsProgressBarTest {

    /** The x of the dot drawn black, the active one. */
    private static int activeDotX(DotsProgressBar bar) {
        // Draws the whole view at its laid-out size. The bar must be measured and laid out first,
        // because a width or height of 0 makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        for (int x = 0; x < drawn.getWidth(); x++) {
            // Scans the middle row from left to right, so the x returned is the active dot's left
            // edge. Only pixels exactly equal to opaque black count.
            if (drawn.getPixel(x, bar.getHeight() / 2) == Color.BLACK) {
                return x;
            }
        }
        throw new AssertionError("no active dot");
    }

    @Test
    public void activeDotBouncesBetweenTheEndsEvery300Milliseconds() {
        DotsProgressBar bar = new DotsProgressBar(RuntimeEnvironment.getApplication());
        bar.setDotsCount(3);
        // The width is fixed at 200 and the bar chooses its own height, which the next assertion
        // expects to be 16.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        assertEquals(16, bar.getHeight());

        // Runs whatever is already queued on the main looper before the first sample.
        shadowOf(Looper.getMainLooper()).idle();
        int[] xs = new int[6];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = activeDotX(bar);
            // Moves the looper's clock forward by one 300 ms step and runs whatever falls due in
            // that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Three dots: 0, 1, 2, then back 1, 0, then 1 again.
        assertTrue(xs[0] < xs[1] && xs[1] < xs[2]);
        assertEquals(xs[1], xs[3]);
        assertEquals(xs[0], xs[4]);
        assertEquals(xs[1], xs[5]);
    }

    @Test
    public void animationStopsWhenTheViewLeavesItsWindow() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        DotsProgressBar bar = new DotsProgressBar(screen);
        // The bar is attached to a real window first so that it can be detached next.
        screen.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) bar.getParent()).removeView(bar);
        // The detached view gets no layout pass from a window, so it is measured and laid out by
        // hand to give activeDotX a non-zero size.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        int stopped = activeDotX(bar);
        // This is twice the step time, so a running animation would have moved the dot by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(stopped, activeDotX(bar));
    }
}
