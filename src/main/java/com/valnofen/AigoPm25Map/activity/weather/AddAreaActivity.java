/*
 * Lets the user pick a city to follow. An empty search box shows a grid of hot cities minus the
 * ones already followed. Typed text shows a list of matches from WeatherModule instead. Each text
 * change in onTextChanged switches between grid and list and refills the list adapter. A tap on
 * either view calls addFocusArea. If that returns true, the area id goes back as RESULT_OK under
 * INTENT_AREA_ID and the screen closes; if it returns false, a toast reports the city as already
 * added. The followed ids in mFocusAreas are read once in onCreate; they filter the grid and drive
 * the list's labels.
 */
package com.valnofen.AigoPm25Map.activity.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.core.weather.obj.SubPgAddAreaListItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddAreaActivity extends Activity implements TextWatcher {

	/**
	 * Extra key under which the chosen area id is returned to the caller.
	 */
	public static final String INTENT_AREA_ID = "INTENT_AREA_ID";
	public static final int INTENT_ADD_AREA_CODE = 2;
	
	private WeatherModule mWeatherModule;
	// 搜索框
	private EditText mEditText;
	// 清除按钮
	private Button mClearButton;
	// 搜索结果列表
	private ListView mListView;
	// 热门城市
	private GridView mGridView;
	private TextView mTip;
	private TextView mTextViewNo;
	private MyListViewAdapter mAdapter;
	private MyGridViewAdapter mGridViewAdapter;

	/**
	 * Snapshot of followed area ids taken in onCreate. It is not refreshed after addFocusArea,
	 * since a successful add closes the screen.
	 */
	private List<String> mFocusAreas = null;

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
			// Any scroll-state change in the list or grid hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(absListView.getWindowToken(), 0);
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int i2, int i3) {
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			final SubPgAddAreaListItem subPgAddAreaListItem = (SubPgAddAreaListItem) adapterView.getItemAtPosition(position);
			// A false result is shown to the user as "city already added", and the screen stays
			// open.
			boolean result = mWeatherModule.addFocusArea(subPgAddAreaListItem.getId());
			if (result) {
				// 增加城市成功
				Intent intent = new Intent();
				intent.putExtra(INTENT_AREA_ID, subPgAddAreaListItem.getId());
				setResult(RESULT_OK, intent);
				// The grid is disabled so another tap can't add a second city while the activity
				// is closing.
				mGridView.setEnabled(false);
				onBackPressed();
			} else {
				// 增加城市失败
				Toast.makeText(AddAreaActivity.this, "该城市已经添加", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Text that is null, empty or only whitespace returns to hot-city mode.
        if (charSequence == null || charSequence.toString().trim().isEmpty()) {
			mTip.setText("热门城市选择");
			mListView.setVisibility(View.GONE);
			mTextViewNo.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			mClearButton.setBackgroundResource(R.drawable.drw_4_add_city_btn_search);
        } else {
            // The switch to search mode only happens when leaving the grid, so later keystrokes
            // don't repeat it.
            if(mListView.getVisibility()==View.GONE){
                mTip.setText("搜索结果");
                mGridView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mClearButton.setBackgroundResource(R.drawable.drw_2_add_clear);
            }
        }
        
        // The lookup uses the untrimmed text, is capped at 20 results, and also runs in hot-city
        // mode.
        List<SubPgAddAreaListItem> areas = mWeatherModule.getAreasByWord(charSequence.toString(), 20);
		// With no match, a single placeholder row carries the message, the list is hidden and its
		// click listener is removed. The "no result" label shows only in search mode. For example,
		// blank text keeps the grid visible, so the label stays hidden.
		if (areas == null || areas.isEmpty()) {
			areas = new ArrayList<>();
			SubPgAddAreaListItem subPgAddAreaListItem = new SubPgAddAreaListItem();
			mListView.setOnItemClickListener(null);
			mListView.setVisibility(View.GONE);
			if (mGridView.getVisibility() == View.VISIBLE) {
				mTextViewNo.setVisibility(View.GONE);
			} else {
				mTextViewNo.setVisibility(View.VISIBLE);
			}
			subPgAddAreaListItem.setAreaName("没有找到相关城市，请重新搜索");
			areas.add(subPgAddAreaListItem);
		} else {
			// A match shows the list again and restores the click listener that the no-match path
			// removed.
			mTextViewNo.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.setOnItemClickListener(onItemClickListener);
		}

		// The adapter keeps a reference to this list rather than a copy.
		mAdapter.setList(areas);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_area);
		mTip = (TextView) findViewById(R.id.tv_2_add_tip);
		mClearButton = (Button) findViewById(R.id.bt_2_add_clear);
		mTextViewNo = (TextView) findViewById(R.id.tv_add_city_no);
		mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text calls onTextChanged, which brings back the hot-city grid.
                mEditText.setText("");
            }
        });
        mEditText = ((EditText) findViewById(R.id.et_2_add_search));
        mEditText.addTextChangedListener(this);

        mWeatherModule = WeatherModule.getInstance();
        // Must be read before clearFocusCity below, which filters against this list.
        mFocusAreas = mWeatherModule.getAllFocusAreaId();

		mGridView = (GridView) findViewById(R.id.gv_add_hot_area);

        mGridViewAdapter = new MyGridViewAdapter();
		mGridViewAdapter.setList(clearFocusCity(mWeatherModule.getHotAreas()));
		mGridView.setAdapter(mGridViewAdapter);
		mGridView.requestFocus();

		mListView = (ListView) findViewById(R.id.list_add_area);
		mAdapter = new MyListViewAdapter();
		mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mOnScrollListener);
        // The list and the grid share one click listener, so both paths go through addFocusArea
        // and the same result handling.
        mListView.setOnItemClickListener(onItemClickListener);
        mGridView.setOnItemClickListener(onItemClickListener);
        mGridView.setOnScrollListener(mOnScrollListener);
	}

    /*
    * 删除列表中的已关注城市
    * */
    private List<SubPgAddAreaListItem> clearFocusCity(List<SubPgAddAreaListItem> listItems) {
        // Matches are collected first and removed afterwards, because removing from the list
        // inside its own for-each loop would fail. The list passed in is changed in place and
        // returned. For example, hot [A, B, C] with followed [B] becomes [A, C].
        List<SubPgAddAreaListItem> focusAreas = new ArrayList<>();
        boolean result;
        for (SubPgAddAreaListItem subPgAddAreaListItem : listItems) {
            result = mFocusAreas.contains(subPgAddAreaListItem.getId());
            if (result) {
                focusAreas.add(subPgAddAreaListItem);
            }
        }
        for (SubPgAddAreaListItem subPgAddAreaListItem : focusAreas) {
            listItems.remove(subPgAddAreaListItem);
        }
        return listItems;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_area, menu);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result;
		// The settings item is consumed without any action; home acts like back.
		if (id == R.id.action_settings) {
			result = true;
		} else {
			if (id == android.R.id.home) {
				this.onBackPressed();
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page-end and pause calls, paired with the page-start and resume calls in
		// onResume under the same page name.
		MobclickAgent.onPageEnd("添加城市");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("添加城市");
		MobclickAgent.onResume(this);
	}
	
	private class MyGridViewAdapter extends BaseAdapter {
		
		private List<SubPgAddAreaListItem> mListHot = new ArrayList<>();
		
		public void setList(List<SubPgAddAreaListItem> mList) {
			this.mListHot = mList;
		}
		
		@Override
		public int getCount() {
			return mListHot.size();
		}
		
		@Override
		public SubPgAddAreaListItem getItem(int position) {
			return mListHot.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Item ids are simply positions, in this adapter and in the list adapter below.
			return position;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			SubPgAddAreaListItem area = getItem(position);
			// A recycled row view is reused when one is passed in, and a row is inflated only when
			// none is.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.sub_2_add_area_item_grid_hot_area, null);
			}
			TextView textView = (TextView) view.findViewById(R.id.tv_2_area_name);
			textView.setText(area.getAreaName());
			return view;
		}
		
	}

    private class MyListViewAdapter extends BaseAdapter {

        private List<SubPgAddAreaListItem> mList = new ArrayList<>();

        public void setList(List<SubPgAddAreaListItem> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public SubPgAddAreaListItem getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SubPgAddAreaListItem area = getItem(position);
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.sub_2_item_list_add_area, null);
            }
            TextView textViewIsAdd = (TextView) view.findViewById(R.id.tv_2_home_is_add);
            // "Already added" takes priority over "located". When neither applies the label is
            // made INVISIBLE rather than GONE, so it still keeps its space in the row.
            if (mFocusAreas.contains(area.getId())) {
                textViewIsAdd.setVisibility(View.VISIBLE);
                textViewIsAdd.setText("已添加");
            } else if (area.getId().equals(WeatherModule.getInstance().getLocationAreaId())) {
                textViewIsAdd.setVisibility(View.VISIBLE);
                textViewIsAdd.setText("已定位");
            } else {
                textViewIsAdd.setVisibility(View.INVISIBLE);
            }

            TextView textViewCity = (TextView) view.findViewById(R.id.tv_city);
            TextView textViewProVice = (TextView) view.findViewById(R.id.tv_province);
            textViewCity.setText(area.getAreaName());
            // A missing or empty parent name hides the province text. Otherwise it is shown after
            // " - ", so for example a city in a named province reads "City - Province".
            if (area.getAreaParentName() == null || area.getAreaParentName().isEmpty()) {
                textViewProVice.setVisibility(View.GONE);
            } else {
                textViewProVice.setVisibility(View.VISIBLE);
                textViewProVice.setText(" - " + area.getAreaParentName());
            }
            return view;
        }

    }
}
