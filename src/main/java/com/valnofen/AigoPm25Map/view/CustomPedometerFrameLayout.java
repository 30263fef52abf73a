/*
 * A FrameLayout subclass that adds nothing beyond the three standard constructors, so it lays out
 * children exactly as FrameLayout does.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomPedometerFrameLayout extends FrameLayout {


    public CustomPedometerFrameLayout(Context context) {
        super(context);
    }

    public CustomPedometerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPedometerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
