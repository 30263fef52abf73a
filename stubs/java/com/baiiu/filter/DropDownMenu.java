package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baiiu.filter.adapter.MenuAdapter;

/**
 * Stand-in for baiiu's DropDownMenu (com.baiiu.filter, served by no registry): a row of tabs, one
 * per menu title, above the content view (the layout's own child); tapping a tab drops that menu's
 * view down over the content, tapping it again or close() hides it.
 */
public class DropDownMenu extends RelativeLayout {

    private final LinearLayout tabs;
    private final FrameLayout frame;
    private MenuAdapter adapter;
    private int open = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setId(View.generateViewId());
        frame = new FrameLayout(context);
        frame.setBackgroundColor(0x80000000);
        frame.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            throw new IllegalArgumentException("DropDownMenu needs its content view as a child");
        }
        View content = getChildAt(0);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(BELOW, tabs.getId());
        content.setLayoutParams(lp);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams flp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.addRule(BELOW, tabs.getId());
        addView(frame, flp);
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
        tabs.removeAllViews();
        frame.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(Color.DKGRAY);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (open == position) {
                        close();
                    } else {
                        show(position);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            frame.addView(new View(getContext()));
        }
    }

    private void show(int position) {
        View old = frame.getChildAt(position);
        View view = adapter.getView(position, frame);
        if (view != old) {
            frame.removeViewAt(position);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = adapter.getBottomMargin(position);
            frame.addView(view, position, lp);
        }
        for (int i = 0; i < frame.getChildCount(); i++) {
            frame.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        frame.setVisibility(VISIBLE);
        open = position;
    }

    public void close() {
        frame.setVisibility(GONE);
        open = -1;
    }
}
