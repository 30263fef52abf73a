/*
 * Draws a two-line text label in a rounded translucent box at the right edge, above the child
 * views. Its top is placed at a fraction of the view height. update sets the texts and that
 * fraction, and schedules the label to hide one second later. show must be called to make the
 * label visible. The position is worked out in onLayout from the size recorded in onMeasure.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.valnofen.AigoPm25Map.R;

public class CustomSectionFrameLayout extends FrameLayout {
    private Paint mPaint;
    private Paint mPaint2;
    private Paint mPaint3;
    private boolean show;
    private String text;
    private String text2;
    private int top;
    private int right;
    private int mWidth, mHeight;
    /**
     * Fraction of the layout height at which the label's top sits, as given by update.
     */
    private float pecent;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private Handler mHandler = new Handler();

    public CustomSectionFrameLayout(Context context) {
        super(context);
    }

    public CustomSectionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSectionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // The paints are rebuilt on every measure: the first line in 30 px white, the second in 24
        // px white, and the box in a translucent black color resource.
        mPaint = new Paint();
        mPaint.setTextSize(30);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setTextSize(24);
        mPaint2.setColor(Color.WHITE);

        mPaint3 = new Paint();
        mPaint3.setAntiAlias(true);
        mPaint3.setTextSize(24);
        mPaint3.setColor(getContext().getResources().getColor(R.color.transparent_black_44));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.right = mWidth;
        // The label top is the fraction of the height, clamped so that top + 60 fits. Example:
        // height 800 and fraction 0.95 give 760, which is pulled back to 740.
        this.top = (int) (mHeight * pecent);
        if(this.top + 60 > mHeight) {
            this.top = mHeight - 60;
        }
    }

    public void update(String text, String text2, float pecent) {
        this.pecent = pecent;
        this.text = text;
        this.text2 = text2;
        invalidate();
        // requestLayout is needed because the label position is only recomputed in onLayout.
        requestLayout();
        mHandler.removeCallbacks(mRunnable);
        // Each call restarts the one-second timer, so the label hides one second after the last
        // update.
        mHandler.postDelayed(mRunnable, 1000);
    }

    public void show() {
        this.show = true;
        invalidate();
        requestLayout();
    }

    public void hide() {
        this.show = false;
        invalidate();
        requestLayout();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so that the label sits above them.
        super.dispatchDraw(canvas);
        if(this.show && text != null) {
            float width = mPaint.measureText(text);
            float height = mPaint.getTextSize();

            // Both widths are measured with the first-line paint, and the box uses the wider one.
            float width2 = mPaint.measureText(text2);
            float height2 = mPaint.getTextSize();

            if(!(width > width2))
                width = width2;

            int padding = 15;
            RectF rect = new RectF((int) (right - width - padding), this.top - padding, right + padding,
                    (int) (this.top + height * 2 + padding));
            // The box is two first-line heights tall plus 15 px padding, with corner radius 10.
            // Text is left-aligned at right - width, with baselines at top + height and top + 2 *
            // height.
            canvas.drawRoundRect(new RectF(right - width - padding, top - padding, right + padding,
                    top + height * 2 + padding), 10, 10, mPaint3);
            canvas.drawText(text, right - width, top + height, mPaint);
            canvas.drawText(text2, right - width, top + height + height, mPaint2);
            Log.d("", "OnDraw:" + top + ",right:" + right + ",width:" + width);
        }
    }
}
