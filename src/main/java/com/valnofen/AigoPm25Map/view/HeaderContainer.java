/*
 * Frame layout for a pull-to-refresh header that, after its own measure pass, reports the width
 * spec and its settled height to one optional listener.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新的头部：测量时把尺寸告诉 CustomPullRefreshLayout，由它定出隐藏位置。
 */
public class HeaderContainer extends FrameLayout {
    private MeasureListener mListener;

    public HeaderContainer(Context context) {
        super(context);
    }

    public HeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MeasureListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mListener != null) {
            // The height goes out as an EXACTLY spec of the measured size, so the listener gets
            // the final pixel height rather than the parent's looser constraint.
            mListener.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public interface MeasureListener {
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
    }
}
