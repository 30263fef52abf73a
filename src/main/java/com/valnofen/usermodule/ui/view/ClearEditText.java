/*
 * Edit text that puts a clear icon in its right compound-drawable slot whenever it holds text and
 * clearing is enabled, and empties itself when that slot is tapped. The text watcher and
 * setClearVisible both rerun one icon update, which keeps the other three drawables as they are.
 */
package com.valnofen.usermodule.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧带清除图标的输入框：有文字且可清除时显示，点图标清空
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;
    private boolean mClearVisible = true;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The base constructor may already have set text from XML before the watcher existed, so
        // the icon is synced once here.
        updateIcon();
    }

    public void setClearVisible(boolean visible) {
        mClearVisible = visible;
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = mClearVisible && length() > 0;
        // Index 2 is the right slot; left, top and bottom are passed back unchanged.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release to the right of the width minus the total right padding lands on the icon, so
        // it clears the text instead of moving the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
