/*
 * Draws a centred row of equal dots in which one active dot, in a different paint, moves back and
 * forth. DotsAnimator advances activeDot every 300 ms through the shared Handler and calls
 * invalidate, and onDraw paints from that index. Attaching to a window restarts the loop, and
 * detaching removes it.
 */
package fortune.camera.splitcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float dotRadius = 8f;
    private int viewWidth;
    private int viewHeight;

    private Handler handler = new Handler();

    /**
     * The index of the dot drawn with activePaint. startAnimation sets it to -1, so the first step
     * lands on dot 0 or dot 1.
     */
    private int activeDot = 0;
    private int dotSpacing = 7;
    private int dotCount = 6;

    /**
     * Either 1 or -1. It is not reset by startAnimation, so a restart continues in the last
     * direction.
     */
    private int direction = 1;

    public DotsProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        activePaint.setStyle(Paint.Style.FILL);
        int activeColor = Color.parseColor("#000000");
        activePaint.setColor(activeColor);

        inactivePaint.setStyle(Paint.Style.FILL);
        int inactiveColor = Color.parseColor("#F0E8D0");
        inactivePaint.setColor(inactiveColor);

        // The animator field is already set here, because field initialisers run before the
        // constructor body.
        startAnimation();
    }

    public void startAnimation() {
        activeDot = -1;
        // Removing any pending post first keeps calls from the constructor and from
        // onAttachedToWindow from running two loops at once.
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centers the row. With 6 dots, radius 8 and spacing 7, the row is 6*16 + 5*7 = 131 px, so
        // in a 300 px wide view it starts at 84.5 and the first dot's centre is at 92.5.
        float startX = (viewWidth - ((this.dotCount * (this.dotRadius * 2)) + ((this.dotCount - 1) * this.dotSpacing))) / 2 + this.dotRadius;
        float positionY = viewHeight / 2;

        for (int i = 0; i < this.dotCount; i++) {
            canvas.drawCircle(
                    startX,
                    positionY,
                    i == this.activeDot ? this.dotRadius : this.dotRadius,
                    i == this.activeDot ? activePaint : inactivePaint
            );
            startX += this.dotRadius * 2 + this.dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height fits one dot plus vertical padding. With radius 8, no padding gives 16 px,
        // whatever height the parent offers.
        viewHeight = (int)this.dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    // The animator stops when the view leaves its window, so a closed screen is not kept alive,
    // and starts again when the view is attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animator);
        super.onDetachedFromWindow();
    }

    public void setDotsCount(int count) {
        this.dotCount = count;
    }

    private Runnable animator = new DotsAnimator();

    // moves the active dot back and forth between the ends, one step every 300 ms
    class DotsAnimator implements Runnable {

        @Override
        public void run() {
            // With 6 dots the sequence is 0,1,2,3,4,5,4,3,2,1,0,1 and so on.
            activeDot += direction;
            if(activeDot < 0) {
                activeDot = 1;
                direction = 1;
            } else if(activeDot > dotCount - 1) {
                if ((dotCount - 2) >= 0) {
                    activeDot = dotCount - 2;
                    direction = -1;
                } else {
                    activeDot = 0;
                    direction = 1;
                }
            }
            invalidate();
            // Each run posts the next, which keeps the loop going until onDetachedFromWindow
            // removes it.
            handler.postDelayed(animator, 300);
        }
    }
}
