package com.valnofen.AigoPm25Map.activity.user.fragment;

import android.os.Bundle;

/**
 * 热门发布：和最新发布一样的网格，向服务器要按热度排的列表（带 priority）
 */
public class HotPublishFragment extends NewstPublishFragment {

    public static HotPublishFragment newInstance(String param1, String param2) {
        HotPublishFragment fragment = new HotPublishFragment();
        fragment.setArguments(NewstPublishFragment.newInstance(param1, param2).getArguments());
        return fragment;
    }

    public HotPublishFragment() {
        mPriority = "1";
    }
}
