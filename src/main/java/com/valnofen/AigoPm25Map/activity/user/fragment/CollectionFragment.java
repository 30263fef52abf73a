package com.valnofen.AigoPm25Map.activity.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.adapter.GridViewAdapter;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.util.ErrorReason;

import java.util.List;

/**
 * 用户收藏的实景列表，点击进入详情
 */
public class CollectionFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_USERNAME = "username";
    private static final int INTERVAL = 30;

    public static Fragment newInstance(int position, String username) {
        CollectionFragment f = new CollectionFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_USERNAME, username);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_list, container, false);
        final ListView listView = (ListView) v.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MapModule.getInstance().setClickedMarker((UiMarker) adapterView.getItemAtPosition(i));
                startActivity(new Intent(getActivity(), MapDetailsActivity.class));
            }
        });
        MapModule.getInstance().getCollectedMarkers(getArguments().getString(ARG_USERNAME), 0, INTERVAL, 0,
                new MapModule.OnMarkerGetListener() {
                    @Override
                    public void onGetSuccess(List<UiMarker> uiMarkers, int total) {
                        if (getActivity() == null) {
                            return;
                        }
                        v.findViewById(R.id.loading).setVisibility(View.GONE);
                        if (uiMarkers.isEmpty()) {
                            showError(v, "没有收藏");
                        }
                        listView.setAdapter(new GridViewAdapter(getActivity(), uiMarkers));
                    }

                    @Override
                    public void onGetFailed(String reason) {
                        if (getActivity() == null) {
                            return;
                        }
                        v.findViewById(R.id.loading).setVisibility(View.GONE);
                        showError(v, "获取收藏失败：" + ErrorReason.reason(reason));
                    }
                });
        return v;
    }

    private static void showError(View v, String text) {
        v.findViewById(R.id.lLError).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tvError)).setText(text);
    }
}
