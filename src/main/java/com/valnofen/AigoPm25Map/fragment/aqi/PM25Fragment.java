/*
 * Fills a vertical RecyclerView with dividers with placeholder rows, each showing one lowercase
 * letter as its label and the fixed text 100 as its value. onCreate builds the letter list before
 * onCreateView attaches the adapter. The adapter reads that list for both the row count and each
 * bound row.
 */
package com.valnofen.AigoPm25Map.fragment.aqi;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.view.aqi.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PM25Fragment extends Fragment {

    private RecyclerView mRecyclerView;

    /**
     * Built by initData and null until onCreate runs. The adapter assumes it is already set.
     */
    private List<String> mDatas;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    public PM25Fragment() {
    }

    public void initData() {
        mDatas = new ArrayList<>();
        // The upper bound is exclusive, so the list runs from a to y: 25 entries, with no z.
        for (int i = 'a'; i < 'z'; i++) {
            mDatas.add("" + (char) i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout and row layout as AQIFragment, so the same view ids are looked up.
        View view = inflater.inflate(R.layout.fragment_aqi, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(new MyAdapter());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        return view;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView checkPoint;
        private TextView checkValue;

        public MyViewHolder(View view) {
            super(view);
            checkPoint = (TextView) view.findViewById(R.id.tv_check_point);
            checkValue = (TextView) view.findViewById(R.id.tv_check_value);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_aqi, parent,
                    false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.checkPoint.setText(mDatas.get(position));
            // Every row shows the same constant value, whatever its position.
            holder.checkValue.setText("100");
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }
}
