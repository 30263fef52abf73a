/*
 * Shows a child view over a background view at a position given as two rates, with no touch
 * handling. setRate requests a layout, and onLayout then runs markerInit. markerInit turns the
 * rates into a left and top by multiplying the background's right and bottom coordinates, keeps
 * the child within the background's bounds and logs the result; setUp also places the child once
 * right away.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velnozo.ln.Ln;

public class CustomWaterMarkerShowLayout extends FrameLayout {
    private View mBackground, mChild;

    private float mRateX, mRateY;

    private OnDragClickListener mOnDragClick;

    private int mLastX, mLastY;

    private boolean mIsIn;

    public CustomWaterMarkerShowLayout(Context context) {
        super(context);
    }

    public CustomWaterMarkerShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWaterMarkerShowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applied after super.onLayout so FrameLayout's own placement of the child does not
        // win.
        markerInit(mRateX, mRateY);
    }

    public void setRate(float rateX, float rateY) {
        mRateX = rateX;
        mRateY = rateY;
        this.requestLayout();
    }
    

    public void setUp(View backgroud, View child) {
        mBackground = backgroud;
        mChild = child;
        markerInit(mRateX, mRateY);
    }

    /**
     * Does nothing until setUp has provided the background. Example: right 1000, bottom 600, rates
     * 0.5 and 0.95, child 100 by 60 gives left 500 and top 570; bottom 630 is clamped to 600, so
     * top becomes 540.
     */
    private void markerInit(float rateX, float rateY) {
        if (mBackground != null) {
            int backgroundLeft = mBackground.getLeft();
            int backgroundTop = mBackground.getTop();
            int bachgroundRight = mBackground.getRight();
            int backgroudBottom = mBackground.getBottom();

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
            Ln.d("Left:" + left + ",Top:" + top + ",maxX:" + bachgroundRight + ",maxY:" + backgroudBottom +",rateX:"+rateX);
            mChild.layout(left, top, right, bottom);
        }
    }



    public interface OnDragClickListener {
        public void onWaterMarkerClick(View waterMark);

        public void onWaterMarkerScroll(float rateX, float rateY);
    }
}
