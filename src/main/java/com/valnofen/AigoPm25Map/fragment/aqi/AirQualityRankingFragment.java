/*
 * Shows a city AQI ranking in the layout it shares with the pollution ranking. The first three
 * entries of the given list go to the header rows, and the rest go to a ListView whose rows are
 * numbered from 4. setData keeps the full list, copies the entries after the first three into
 * mListData and records which of them has the area id UiConstant.areaIdQuality. onCreateView fills
 * the header, attaches the adapter and scrolls so the recorded row is in view. Unlike the
 * pollution ranking, it leaves the header backgrounds as the layout defines them.
 */
package com.valnofen.AigoPm25Map.fragment.aqi;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.util.UiConstant;
import com.valnofen.aigopm25map.native_obj.CityAQI;

import java.util.ArrayList;
import java.util.List;

public class AirQualityRankingFragment extends Fragment {


    private ListView mListView;
    /**
     * Holds the entries ranked 4 and below, so position p in this list is rank p + 4.
     */
    private List<CityAQI> mListData = new ArrayList<>();

    private List<CityAQI> mData;
    /**
     * Stays -1 until setData finds a matching area id. When more than one entry matches, the last
     * index is kept.
     */
    private int mCurrentPosition = -1;

    public AirQualityRankingFragment() {
    }

    public static AirQualityRankingFragment newInstance() {
        AirQualityRankingFragment fragment = new AirQualityRankingFragment();
        return fragment;
    }

    public void setData(List<CityAQI> data) {
        this.mData = data;
        // Skipping indexes 0 to 2 keeps the top three out of the list. For a list of five,
        // mListData gets entries 3 and 4, shown as ranks 4 and 5.
        for (int i = 3; i < mData.size(); i++) {
            mListData.add(mData.get(i));
        }
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getArea_id() == UiConstant.areaIdQuality) {
                mCurrentPosition = i;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the pollution ranking layout, so the same view ids apply.
        View view = inflater.inflate(R.layout.fragment_air_pollution_ranking, container, false);
        TextView cityOne = (TextView) view.findViewById(R.id.tv_air_ranking_city_one);
        TextView valueOne = (TextView) view.findViewById(R.id.tv_air_ranking_value_one);
        TextView cityTwo = (TextView) view.findViewById(R.id.tv_air_ranking_city_two);
        TextView valueTwo = (TextView) view.findViewById(R.id.tv_air_ranking_value_two);
        TextView cityThree = (TextView) view.findViewById(R.id.tv_air_ranking_city_three);
        TextView valueThree = (TextView) view.findViewById(R.id.tv_air_ranking_value_three);
        // Needs at least three entries. The header stays empty if setData has not been called yet.
        if (mData != null) {
            cityOne.setText("" + mData.get(0).getCity());
            valueOne.setText("" + mData.get(0).getAQI());
            cityTwo.setText("" + mData.get(1).getCity());
            valueTwo.setText("" + mData.get(1).getAQI());
            cityThree.setText("" + mData.get(2).getCity());
            valueThree.setText("" + mData.get(2).getAQI());
        }
        mListView = (ListView) view.findViewById(R.id.list_view);
        MyAdapter adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        Log.d("mCurrentPosition",""+mCurrentPosition);
        // Leaves up to four rows above the highlighted one. Index 7 selects index 3, making the
        // highlighted row the fifth visible row. Indexes 0 to 3 are selected directly.
        if (mCurrentPosition > 3) {
            mListView.setSelection(mCurrentPosition - 4);
        } else {
            mListView.setSelection(mCurrentPosition);
        }
        return view;
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row without a parent on each call and ignores convertView, so a
            // highlight cannot carry over into a recycled row.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_aqi_ranking, null);
            RelativeLayout aqiRanking = (RelativeLayout) view.findViewById(R.id.rl_aqi_ranking);
            TextView airRanking = (TextView) view.findViewById(R.id.tv_air_ranking);
            TextView city = (TextView) view.findViewById(R.id.tv_air_ranking_city);
            TextView value = (TextView) view.findViewById(R.id.tv_air_ranking_value);
            if (position == mCurrentPosition) {
                aqiRanking.setBackgroundColor(getResources().getColor(R.color.color_e7f8cc));
            }
            // Rank label, so position 0 is shown as the fourth city overall.
            airRanking.setText("" + (position + 4));
            city.setText(mListData.get(position).getCity());
            value.setText("" + mListData.get(position).getAQI());
            return view;
        }
    }

}
