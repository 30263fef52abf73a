/*
 * An ImageView drawn 1.1 times larger than its bounds, so it can be shifted vertically without
 * showing its edges. translate stores a vertical offset and redraws. draw scales the canvas,
 * shifts the image left by a twentieth of the width and up by that offset, then restores the
 * canvas.
 */
package com.valnofen.AigoPm25Map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomParallaxImageView extends ImageView {

    private float mCurrentTranslation;

    public CustomParallaxImageView(Context context) {
        super(context);
    }

    public CustomParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.scale(1.1f, 1.1f);

        //判断是否超出放大后的边界
        if (Math.abs(mCurrentTranslation) > (this.getHeight() * 0.1f / 2.0f)) {
            mCurrentTranslation = Math.signum(mCurrentTranslation) * this.getHeight() * 0.1f / 2.0f;
        }

        canvas.translate(-this.getWidth() * 0.1f / 2.0f, -mCurrentTranslation);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Sets the view's own scale properties, on top of the fixed 1.1 canvas scale used in draw.
     */
    public void scale(float scaleX, float scaleY) {
        this.setScaleX(scaleX);
        this.setScaleY(scaleY);
    }

    public void translate(float translateY) {
        mCurrentTranslation = translateY;
        this.invalidate();
    }
}
