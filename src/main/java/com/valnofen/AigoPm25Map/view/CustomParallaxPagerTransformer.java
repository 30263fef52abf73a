/*
 * A ViewPager page transformer that shifts chosen child views sideways at a fraction of the page
 * movement. For each page it looks up every id given to the constructor and moves the found view
 * by minus position times view width times speed. Views absent from a page are skipped. A page at
 * position -1 or below, or 1 or above, is left untouched.
 */
package com.valnofen.AigoPm25Map.view;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomParallaxPagerTransformer implements ViewPager.PageTransformer {

    /**
     * 需要视差滚动的控件id
     */
    private int[] ids;

    /**
     * 水平速度
     */
    private float speed = 0.2f;

    public CustomParallaxPagerTransformer(int... ids) {
        this.ids = ids;
    }

    @Override
    public void transformPage(View page, float position) {
        for (int i = 0; i < ids.length; i++) {
            View view = page.findViewById(ids[i]);
            parallax(view, position);
        }
    }

    /**
     * @param view
     * @param position -1.0 &lt; 0.0 &lt; 1.0 滑动当前页时，position从0渐变成-1或1；
     *                 滑动前一页时，position从-1渐变到0；
     *                 滑动后一页时，position从1渐变到-0；
     */
    private void parallax(View view, float position) {
        if (view != null && position > -1.0f && position < 1.0f) {
            float width = view.getWidth();
            // With width 1000, speed 0.2 and position 0.5 the view moves 100 px to the left.
            view.setTranslationX(-(position * width * speed));
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
