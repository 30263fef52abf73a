/*
 * White stroked arc view with two modes. While the user drags, angle() sets how long the arc is.
 * While refreshing, a fixed 300-degree arc spins once per second until it is stopped. angle() and
 * startSweep() write the span, the animator writes the start offset, and onDraw reads both.
 */
package com.valnofen.AigoPm25Map.view.amazing_progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆弧进度：下拉时 angle() 画出一段圆弧，刷新时 startSweep() 让圆弧旋转，stopSweep() 停下。
 */
public class CircularProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mAngle;
    private float mStart;
    private ValueAnimator mSweep;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4);
    }

    public void angle(int angle) {
        // The angle is clamped to 0–300: 420 draws 300 and -5 draws nothing, so the dragged arc
        // never closes into a full ring.
        mAngle = Math.min(Math.max(angle, 0), 300);
        invalidate();
    }

    public void startSweep() {
        // Cancelling any earlier animator first keeps only one spinning if startSweep is called
        // twice.
        stopSweep();
        mAngle = 300;
        mSweep = ValueAnimator.ofFloat(0, 360);
        mSweep.setDuration(1000);
        mSweep.setRepeatCount(ValueAnimator.INFINITE);
        mSweep.setInterpolator(new LinearInterpolator());
        mSweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStart = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSweep.start();
    }

    public void stopSweep() {
        if (mSweep != null) {
            mSweep.cancel();
            mSweep = null;
        }
        // The span in mAngle is left as it is, so after a stop the last arc is still drawn,
        // starting from the top.
        mStart = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view
        // bounds.
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        // In drawArc, angle 0 points to three o'clock, so subtracting 90 starts the arc at twelve
        // o'clock before the sweep offset turns it clockwise.
        canvas.drawArc(mOval, mStart - 90, mAngle, false, mPaint);
    }
}
