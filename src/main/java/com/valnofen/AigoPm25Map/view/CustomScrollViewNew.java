/*
 * Moves two background image views by a fraction of the scroll offset to give a parallax effect,
 * and forwards each scroll change to a callback. Both backgrounds and the callback must be set
 * before the view first scrolls. Vertical over-scroll is turned off.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollViewNew extends ScrollView {

    private CustomParallaxImageView mIvBackground;
    private CustomParallaxImageView mIvBlurBackground;
    private int mT;
    private OnScrollChangedCallback mOnScrollChangedListener;

    public CustomScrollViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollViewNew(Context context) {
        super(context);
    }

    public CustomScrollViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIvBackground(View ivBackground) {
        mIvBackground = (CustomParallaxImageView) ivBackground;
        // Enlarges the view to 1.2 times its size in both axes, leaving extra image for the
        // parallax shift.
        float scale = 0.2f;
        mIvBackground.setScaleX(1 + scale);
        mIvBackground.setScaleY(1 + scale);
    }

    public void setIvBlurBackground(View ivBlurBackground) {
        mIvBlurBackground = (CustomParallaxImageView) ivBlurBackground;
        float scale = 0.2f;
        mIvBlurBackground.setScaleX(1 + scale);
        mIvBlurBackground.setScaleY(1 + scale);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // vertical over-scroll is always disabled
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the raw offset, before clamping, for getT; the callback also receives the
        // unclamped values.
        mT = t;
        mOnScrollChangedListener.onScroll(l, t, oldl, oldt);
        if(t < 0) {
            t = 0;
        } else if (t > getHeight()){
            t = getHeight();
        }
        // The integer division runs before the float conversion, so the backgrounds move by an
        // eighth of the clamped offset, rounded down: t = 100 gives 12, not 12.5.
        float translate = t / 8;
        mIvBackground.translate(translate);
        mIvBlurBackground.translate(translate);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedListener) {
        this.mOnScrollChangedListener = onScrollChangedListener;
    }

    public int getT() {
        return mT;
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
