package com.baiiu.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckedTextView;

/**
 * Stand-in for baiiu's FilterCheckedTextView (com.baiiu.filter, served by no registry): a row's
 * text, darker while checked.
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setTextColor(checked ? Color.rgb(0xff, 0x99, 0x46) : Color.DKGRAY);
    }
}
