/*
 * A ProgressBar that swaps its indeterminate drawable for the gray_sun image and spins the whole
 * view with a view animation. Each constructor runs the same two steps after super, and the field
 * initializer has already loaded the drawable by then.
 */
package com.valnofen.AigoPm25Map.air.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import com.valnofen.AigoPm25Map.air.R;

public class CustomLoadProgressbar extends ProgressBar {
    private   Drawable sunDrawable=getResources().getDrawable(R.drawable.gray_sun);
    public CustomLoadProgressbar(Context context) {
        super(context);
        setIndeterminateDrawable(sunDrawable);
        rotate();
    }

    public CustomLoadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminateDrawable(sunDrawable);
        rotate();
    }

    public CustomLoadProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setIndeterminateDrawable(sunDrawable);
        rotate();
    }

    private void rotate() {
        // One full turn every 2000 ms about the view's centre (0.5 of its own width and height),
        // restarting without end at a constant speed.
        RotateAnimation rotateAnimation= new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        this.startAnimation(rotateAnimation);

    }
}
