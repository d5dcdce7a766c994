/*
 * Draws its children into an offscreen layer, then masks that layer once for each enabled edge
 * with a linear alpha gradient. Each mask is drawn in DST_IN mode, so every pixel near a faded
 * edge keeps only part of its alpha. Flags and sizes are kept in separate arrays indexed by the
 * same edge constants. An edge fades only when its flag is on and its size is above 0, and either
 * setter triggers a redraw.
 */
package fortune.camera.splitcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content fades to transparent towards the edges that are turned on, over
 * the given lengths in pixels. A length of 0 is no fade.
 */
public class FadingEdgeLayout extends FrameLayout {

    /**
     * These constants index both arrays, and the draw loop walks from TOP to RIGHT. They must
     * therefore stay the contiguous values 0 to 3.
     */
    private static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3;

    private final boolean[] fadeEdges = new boolean[4];
    private final int[] fadeSizes = new int[4];
    private final Paint maskPaint = new Paint();

    public FadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN scales the pixels already drawn by the mask's alpha and ignores the mask's
        // colour, so black here just means opaque.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setFadeEdges(boolean top, boolean left, boolean bottom, boolean right) {
        fadeEdges[TOP] = top;
        fadeEdges[LEFT] = left;
        fadeEdges[BOTTOM] = bottom;
        fadeEdges[RIGHT] = right;
        invalidate();
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        fadeSizes[TOP] = top;
        fadeSizes[LEFT] = left;
        fadeSizes[BOTTOM] = bottom;
        fadeSizes[RIGHT] = right;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Without this layer, DST_IN would also cut away whatever lies behind the view. Restoring
        // the layer composites the masked result back onto the canvas.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        for (int edge = TOP; edge <= RIGHT; edge++) {
            int size = fadeEdges[edge] ? fadeSizes[edge] : 0;
            if (size <= 0) {
                continue;
            }
            // The mask runs from transparent at the edge to opaque at size pixels inside it, and
            // stays opaque beyond, so it can cover the whole layer.
            float[] line;
            switch (edge) {
                case TOP:
                    line = new float[]{0, 0, 0, size};
                    break;
                case LEFT:
                    line = new float[]{0, 0, size, 0};
                    break;
                case BOTTOM:
                    // With height 400 and size 50, the gradient runs from transparent at y = 400
                    // to opaque at y = 350.
                    line = new float[]{0, height, 0, height - size};
                    break;
                default:
                    line = new float[]{width, 0, width - size, 0};
                    break;
            }
            maskPaint.setShader(new LinearGradient(line[0], line[1], line[2], line[3],
                    Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
            // The masks stack, so a corner shared by two faded edges gets both alphas multiplied,
            // for example 0.5 × 0.5 = 0.25.
            canvas.drawRect(0, 0, width, height, maskPaint);
        }
        canvas.restoreToCount(layer);
    }
}
