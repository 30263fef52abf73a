/*
 * Wraps children into rows. onMeasure and onLayout run the same walk: each visible child is placed
 * at x, moved to a new row when it would cross the right padding, and x then advances by the
 * child's width plus mMargin. Each child is measured EXACTLY at its LayoutParams width and height.
 * If the two walks ever diverge, the laid-out rows no longer match the height that was measured.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valnofen.AigoPm25Map.R;

/**
 * 流式布局：子控件从左到右排列，放不下时换行，控件之间留 weather_widget_margin 的间隔。
 * 子控件的大小由 LayoutParams 给定（WidgetFactory 按格子算好）。
 */
public class CustomFlowLayout extends ViewGroup {
    /**
     * Gap in pixels, used both between children in a row and between rows.
     */
    private int mMargin;

    public CustomFlowLayout(Context context) {
        this(context, null);
    }

    public CustomFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.weather_widget_margin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Sizes come only from the LayoutParams, never from the child's content, so each child
            // needs concrete pixel sizes set before it is added.
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            // The x > left-padding test keeps a child that is wider than the space on the current
            // row when the row is still empty, instead of leaving an empty row above it.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                x = getPaddingLeft();
                y += rowHeight + mMargin;
                rowHeight = 0;
            }
            // The margin is added after every child, including the last in a row. For example,
            // with width 300, no padding, margin 10 and 100-wide children, x goes 0, 110, 220; the
            // third child would need 320, so it wraps and each row holds two.
            x += child.getMeasuredWidth() + mMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The width is always the full spec size. The height is the bottom of the last row plus
        // padding, limited by resolveSize; with no visible children it is just the top and bottom
        // padding.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width from l and r rather than the measured width, so a parent that
        // assigns a different width can change where the rows break.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += rowHeight + mMargin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mMargin;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; any others are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps just the width and height.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Used when inflating from XML, where layout_width and layout_height are read from attrs.
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
