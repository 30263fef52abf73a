/*
 * Places a child view over a background view at a position stored as two rates, the child's left
 * and top divided by the background's right and bottom coordinates, and lets the user drag it.
 * setUp must run before any touch, since it creates the GestureDetector that onTouchEvent feeds. A
 * press that starts inside the child claims the gesture and later scroll events move the child,
 * while a press outside is declined. markerInit and markerOnLayout both keep the child within the
 * background's bounds, and each layout pass re-applies the stored rates.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CustomWaterMarkerDragLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    private View mBackground, mChild;

    private GestureDetector mDetector;

    /**
     * Stored position; markerOnLayout updates it on each drag step and onLayout re-applies it.
     */
    private float mRateX, mRateY;

    private OnDragClickListener mOnDragClick;

    /**
     * Raw screen coordinates of the previous drag point, so each scroll moves the child only by
     * the change since the last event.
     */
    private int mLastX, mLastY;

    /**
     * Whether the current gesture began inside the child; onTouchEvent returns it to claim or
     * decline the gesture.
     */
    private boolean mIsIn;

    public CustomWaterMarkerDragLayout(Context context) {
        super(context);
    }

    public CustomWaterMarkerDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWaterMarkerDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rerun after super.onLayout, which would otherwise leave the child where FrameLayout's
        // own rules put it.
        markerInit(mRateX, mRateY);
    }

    public void setRate(float rateX, float rateY) {
        mRateX = rateX;
        mRateY = rateY;
        // requestLayout leads to onLayout, which moves the child to the new rates.
        this.requestLayout();
    }

    public float getRateX() {
        return mRateX;
    }

    public float getRateY() {
        return mRateY;
    }

    public void setUp(View backgroud, View child, OnDragClickListener onDragClick) {
        mOnDragClick = onDragClick;
        mDetector = new GestureDetector(this.getContext(), this);
        mBackground = backgroud;
        mChild = child;
        markerInit(mRateX, mRateY);
    }

    /**
     * Shifts the child by the finger's raw delta, clamps it inside the background, then derives
     * the rates from its new left and top. Example: background right 1000, child 100 wide at left
     * 850, a drag of +80 gives right 1030, clamped to 1000 with left 900, so mRateX = 0.9. When
     * the child is larger than the background, the right and bottom checks run last and win.
     */
    private void markerOnLayout(int currentX, int currentY, int lastX, int lastY) {

        int backgroundLeft = mBackground.getLeft();
        int backgroundTop = mBackground.getTop();
        int bachgroundRight = mBackground.getRight();
        int backgroudBottom = mBackground.getBottom();

        int diffX = currentX - lastX;
        int diffY = currentY - lastY;

        int left = mChild.getLeft() + diffX;
        int top = mChild.getTop() + diffY;

        int right = mChild.getRight() + diffX;
        int bottom = mChild.getBottom() + diffY;

        if (left < backgroundLeft) {
            left = backgroundLeft;
            right = left + mChild.getWidth();
        }
        if (right > bachgroundRight) {
            right = bachgroundRight;
            left = right - mChild.getWidth();
        }
        if (top < backgroundTop) {
            top = backgroundTop;
            bottom = top + mChild.getHeight();
        }
        if (bottom > backgroudBottom) {
            bottom = backgroudBottom;
            top = bottom - mChild.getHeight();
        }
        // Dividing by right and bottom, not width and height, matches markerInit, which multiplies
        // by the same coordinates.
        mRateX = left / (float) bachgroundRight;
        mRateY = top / (float) backgroudBottom;
        mChild.layout(left, top, right, bottom);
    }

    private void markerInit(float rateX, float rateY) {
        if (mBackground != null) {
            int backgroundLeft = mBackground.getLeft();
            int backgroundTop = mBackground.getTop();
            int bachgroundRight = mBackground.getRight();
            int backgroudBottom = mBackground.getBottom();

            // Inverse of markerOnLayout: rate 0.9 with right 1000 gives left 900, truncated toward
            // zero by the int cast.
            int left = (int) (bachgroundRight * rateX);
            int top = (int) (backgroudBottom * rateY);

            int right = left + mChild.getWidth();
            int bottom = top + mChild.getHeight();

            if (left < backgroundLeft) {
                left = backgroundLeft;
                right = left + mChild.getWidth();
            }
            if (right > bachgroundRight) {
                right = bachgroundRight;
                left = right - mChild.getWidth();
            }
            if (top < backgroundTop) {
                top = backgroundTop;
                bottom = top + mChild.getHeight();
            }
            if (bottom > backgroudBottom) {
                bottom = backgroudBottom;
                top = bottom - mChild.getHeight();
            }
            mChild.layout(left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        // Returning false on a down outside the child makes the framework send no more events of
        // that gesture here.
        return mIsIn;
    }

    @Override
    public boolean onDown(MotionEvent e) {

        int left = mChild.getLeft();
        int top = mChild.getTop();
        int right = mChild.getRight();
        int bottom = mChild.getBottom();
        // The bounds test is strict, so a press exactly on the child's edge counts as outside.
        if (e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom) {
            mLastX = (int) e.getRawX();
            mLastY = (int) e.getRawY();
            mIsIn = true;
        } else {
            mIsIn = false;
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int left = mChild.getLeft();
        int top = mChild.getTop();
        int right = mChild.getRight();
        int bottom = mChild.getBottom();
        if (e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom) {
            mOnDragClick.onWaterMarkerClick(mChild);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Only reached for gestures that began inside the child, since others were declined at the
        // down.
        markerOnLayout((int) e2.getRawX(), (int) e2.getRawY(), mLastX, mLastY);

        mLastX = (int) e2.getRawX();
        mLastY = (int) e2.getRawY();

        // Reports the rates that markerOnLayout has just updated.
        mOnDragClick.onWaterMarkerScroll(mRateX, mRateY);

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public interface OnDragClickListener {
        public void onWaterMarkerClick(View waterMark);

        public void onWaterMarkerScroll(float rateX, float rateY);
    }
}
