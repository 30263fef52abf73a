/*
 * Shows a city AQI ranking. The first three entries of the given list fill a fixed header with
 * shaded backgrounds, and the remaining entries fill a ListView numbered from 4. setData splits
 * the list and finds the row whose area id equals UiConstant.areaIdQuality. onCreateView reads
 * both results, highlights that row and scrolls so it sits a few rows below the top. setData must
 * run before the view is created for the header, the highlight and the scroll position to appear.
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

public class AirPollutionRankingFragment extends Fragment {


    private ListView mListView;
    /**
     * Holds the entries from index 3 of mData onward, so list position p holds the city ranked p +
     * 4. setData appends to this list.
     */
    private List<CityAQI> mListData = new ArrayList<>();

    private List<CityAQI> mData;
    /**
     * Index in mListData of the matching city, or -1 when none matches. When several entries
     * match, the last one wins.
     */
    private int mCurrentPosition = -1;

    public AirPollutionRankingFragment() {
    }

    public static AirPollutionRankingFragment newInstance() {
        AirPollutionRankingFragment fragment = new AirPollutionRankingFragment();
        return fragment;
    }

    public void setData(List<CityAQI> data) {
        this.mData = data;
        // Starts at 3 because indexes 0 to 2 go to the header. A list of three or fewer entries
        // leaves mListData empty.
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
        View view = inflater.inflate(R.layout.fragment_air_pollution_ranking, container, false);
        // Three descending shades mark the top three header rows.
        view.findViewById(R.id.rl_air_ranking_one).setBackgroundColor(getResources().getColor(R.color.color_5b785b));
        view.findViewById(R.id.rl_air_ranking_two).setBackgroundColor(getResources().getColor(R.color.color_7f9b7f));
        view.findViewById(R.id.rl_air_ranking_three).setBackgroundColor(getResources().getColor(R.color.color_a5c0a5));
        TextView cityOne = (TextView) view.findViewById(R.id.tv_air_ranking_city_one);
        TextView valueOne = (TextView) view.findViewById(R.id.tv_air_ranking_value_one);
        TextView cityTwo = (TextView) view.findViewById(R.id.tv_air_ranking_city_two);
        TextView valueTwo = (TextView) view.findViewById(R.id.tv_air_ranking_value_two);
        TextView cityThree = (TextView) view.findViewById(R.id.tv_air_ranking_city_three);
        TextView valueThree = (TextView) view.findViewById(R.id.tv_air_ranking_value_three);
        // Needs at least three entries. The header stays empty if setData has not run yet.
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
        // Leaves up to four rows above the highlighted one. A match at index 10 (rank 14) selects
        // index 6, so the highlighted row is the fifth visible row. A match at index 2 selects
        // index 2 directly, because there are not four rows above it.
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
            // Inflates a fresh row on every call and ignores convertView, so no row state carries
            // over. Only the matching row gets the highlight, and the other rows keep the layout's
            // default background.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_aqi_ranking, null);
            RelativeLayout aqiRanking = (RelativeLayout) view.findViewById(R.id.rl_aqi_ranking);
            TextView airRanking = (TextView) view.findViewById(R.id.tv_air_ranking);
            TextView city = (TextView) view.findViewById(R.id.tv_air_ranking_city);
            TextView value = (TextView) view.findViewById(R.id.tv_air_ranking_value);
            if (position == mCurrentPosition) {
                aqiRanking.setBackgroundColor(getResources().getColor(R.color.color_e7f8cc));
            }
            // Adds 4 to turn the list position back into the overall rank, because ranks 1 to 3
            // are shown in the header.
            airRanking.setText("" + (position + 4));
            city.setText(mListData.get(position).getCity());
            value.setText("" + mListData.get(position).getAQI());
            return view;
        }
    }

}
