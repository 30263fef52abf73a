package com.valnofen.AigoPm25Map.activity.user.fragment;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.valnofen.AigoPm25Map.view.amazing_view.ScrollTabHolder;

/**
 * 共用一个滚动标题栏的页面：把自己列表的滚动报给宿主
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }
}
