/*
 * Shows a paged grid of markers for one area, fetched through MapModule, with a section overlay
 * that tracks the date of the first visible item. onActivityCreated requests the first page at
 * offset 0. On success, initNewerView builds the footer, adapter and listeners from that page.
 * When scrolling stops on the last cell, the scroll listener fetches the next page and appends it
 * to the same adapter. Tapping a cell stores that marker in MapModule before opening
 * MapDetailsActivity, which is how the marker reaches the next screen.
 */
package com.valnofen.AigoPm25Map.activity.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.adapter.GridViewAdapter;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.util.ErrorReason;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.AigoPm25Map.view.CustomSectionFrameLayout;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewstPublishFragment extends Fragment{

	 private static final String TAG = NewstPublishFragment.class.getSimpleName();

	    private static final String ARG_PARAM1 = "param1";
	    private static final String ARG_PARAM2 = "param2";

	    /**
	     * Page size passed as the count argument for both the first request and every later page.
	     */
	    private static final int INTERVAL = 100;

	    private String mParam1;
	    private String mParam2;

	    /**
	     * Taken from the second fragment argument in onCreate; it stays null if the fragment was
	     * created without arguments.
	     */
	    private String mAreaId;
	    /** 非空时按热度排（HotPublishFragment） */
	    protected String mPriority;

	    /**
	     * Both formats turn the first visible item's date into the two labels shown on the section
	     * overlay in onScroll.
	     */
	    private SimpleDateFormat mFormatMonth = new SimpleDateFormat("MM月dd日");
	    private SimpleDateFormat mFormatHour = new SimpleDateFormat("HH:mm");

	    private GridViewWithHeaderAndFooter mLatestPublishingGridView;
	    private CustomSectionFrameLayout mLatestPublishingSection;
	    private GridViewAdapter mNewAdapter;
	    /**
	     * Load-more footer. Its visibility also acts as the in-flight flag: a page is requested
	     * only while it is not VISIBLE, and both callbacks set it back to GONE.
	     */
	    private View mNewFootView;
	    


	    /**
	     * Both strings are stored in the arguments Bundle so they survive recreation; only param2
	     * is read back later, as the area id.
	     */
	    public static NewstPublishFragment newInstance(String param1, String param2) {
	        NewstPublishFragment fragment = new NewstPublishFragment();
	        Bundle args = new Bundle();
	        args.putString(ARG_PARAM1, param1);
	        args.putString(ARG_PARAM2, param2);
	        fragment.setArguments(args);
	        return fragment;
	    }

	    /**
	     * Fragments need a public no-argument constructor so the framework can re-create them from
	     * saved state.
	     */
	    public NewstPublishFragment() {
	    }

	    /**
	     * Attached only in initNewerView, so mNewFootView, mNewAdapter and
	     * mLatestPublishingSection are already set whenever these callbacks run.
	     */
	    private AbsListView.OnScrollListener mNewScrollListener = new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(final AbsListView absListView, int scrollState) {
	            if (scrollState == SCROLL_STATE_IDLE) {
	                // True when the grid's last cell is on screen. Because the grid count includes
	                // footer cells, this fires once the footer area is reached.
	                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {

	                    if (mNewFootView.getVisibility() != View.VISIBLE) {
	                        mNewFootView.setVisibility(View.VISIBLE);
	                        
	                        // The offset is the adapter's item count, so each page continues from
	                        // where the list ends; the grid's count also holds the footer cells.
	                        MapModule.getInstance().getMarkerListForView(mAreaId, mPriority, mNewAdapter.getCount(), INTERVAL, new MapModule.OnMarkerGetListener() {
								@Override
								public void onGetSuccess(List<UiMarker> netMarkers, int total) {
									Log.d(TAG, "Total:" + total + ",thisTime:" + (netMarkers == null ? 0 : netMarkers.size()) + ",listCount:" + absListView.getCount());
									// An empty page only adds a toast; the footer is still hidden
									// and the result is still passed to addItem below.
									if (netMarkers == null || netMarkers.isEmpty()) {
		                                ToastUtil.showToast(getActivity(), "亲，没有了");
		                            }
		                             mNewFootView.setVisibility(View.GONE);
		                             mNewAdapter.addItem(netMarkers);
		                             // The end of the list is detected by comparing the item count
		                             // with the server-reported total after the new items are
		                             // added.
		                             if (mNewAdapter.getCount() == total) {
		                                    ToastUtil.showToast(getActivity(), "亲，木有了");
		                             }
								}

								@Override
								public void onGetFailed(String reason) {
									mNewFootView.setVisibility(View.GONE);
									ToastUtil.showToast(getActivity(), "获取实景失败：" + ErrorReason.reason(reason));
								}
	                        });
	                    }
	                }
	            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
	                // Re-shows the overlay whenever the user starts dragging.
	                mLatestPublishingSection.show();
	            }
	        }

	        @Override
	        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            // firstVisibleItem can point at a footer cell past the adapter's items, which have
	            // no date, so those positions are skipped.
	            if (firstVisibleItem < mNewAdapter.getCount()) {
	                long time = mNewAdapter.getItem(firstVisibleItem).getDate();
	                // Position as a fraction of all cells. For example, first visible 25 of 100
	                // cells gives 0.25, which is passed to the overlay.
	                float pecent = (float) firstVisibleItem / (float) totalItemCount;
	                mLatestPublishingSection.update(mFormatHour.format(time), mFormatMonth.format(time), pecent);
	            }
	        }
	    };

	    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	        	
	            // Positions with no item behind them are ignored.
	            if (adapterView.getItemAtPosition(position) != null) {
	            	
	                // The marker is handed over through MapModule, not the Intent, so it must be
	                // stored before the activity is started.
	                MapModule.getInstance().setClickedMarker((UiMarker) adapterView.getItemAtPosition(position));
	                startActivity(new Intent(getActivity(), MapDetailsActivity.class));
	            }
	        }
	    };

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        if (getArguments() != null) {
	            mParam1 = getArguments().getString(ARG_PARAM1);
	            mParam2 = getArguments().getString(ARG_PARAM2);
	            mAreaId = mParam2;
	        }
	    }

	    private View newerView;
	    private LinearLayout newerViewLoading;
	    private LinearLayout newerViewError;
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	
	    	// Only the loading and error panels are looked up here; the grid itself is wired up
	    	// after the first page arrives.
	    	newerView = inflater.inflate(R.layout.fragment_hot_publish, container, false);
	    	newerViewLoading = (LinearLayout) newerView.findViewById(R.id.loading);
			newerViewError = (LinearLayout) newerView.findViewById(R.id.lLError);
			
	        return newerView;
	    }
	    @Override
	    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	    	// The first load starts here rather than in onCreateView, because the success path
	    	// uses getActivity() to inflate the footer and build the adapter.
	    	getNewerView();
	    }

	    /**
	     * 获取最新发布列表
	     */
	    private void getNewerView(){
	    	
	    	// The first page always starts at offset 0 with INTERVAL items.
	    	MapModule.getInstance().getMarkerListForView(mAreaId, mPriority, 0, INTERVAL, new MapModule.OnMarkerGetListener() {
				@Override
				public void onGetSuccess(List<UiMarker> netMarkers, int total) {
					// The reply can arrive after the fragment has left its activity; in that case
					// getActivity() is null and the grid setup is skipped.
					if(getActivity()!=null){
						initNewerView(netMarkers);
						newerViewLoading.setVisibility(View.GONE);
					}
				}
	
				@Override
				public void onGetFailed(String reason) {
					// On failure the spinner is swapped for the error panel, and the grid is never
					// set up.
					newerViewLoading.setVisibility(View.GONE);
					newerViewError.setVisibility(View.VISIBLE);
					ToastUtil.showToast(getActivity(), "获取实景失败：" + ErrorReason.reason(reason));
				}
	        });
	    	
	    }
	    /**
	     * 初始化“最新发布”页面
	     * @param netMarkers
	     */
	    private void initNewerView(List<UiMarker> netMarkers){
			
			mLatestPublishingGridView = (GridViewWithHeaderAndFooter) newerView.findViewById(R.id.gv_4_hot_publishing);
            // Inflated with no parent and kept hidden until the scroll listener starts loading a
            // page.
            mNewFootView = getActivity().getLayoutInflater().inflate(R.layout.load_more, null);
            mNewFootView.setVisibility(View.GONE);
            mLatestPublishingGridView.addFooterView(mNewFootView);
            mLatestPublishingSection = (CustomSectionFrameLayout) newerView.findViewById(R.id.customSectionFrameLayout);
            // The adapter is seeded with the first page, even when that page is empty.
            mNewAdapter = new GridViewAdapter(getActivity(), netMarkers);
            mLatestPublishingGridView.setAdapter(mNewAdapter);
            mLatestPublishingGridView.setOnItemClickListener(mOnItemClick);
            mLatestPublishingGridView.setOnScrollListener(mNewScrollListener);
            // An empty first page shows the error panel with a "no pictures yet" message, while
            // the grid stays wired for later pages.
            if(netMarkers == null || netMarkers.isEmpty()){
            	newerViewError.setVisibility(View.VISIBLE);
            	((TextView)newerView.findViewById(R.id.tvError)).setText("该地区还没有人发布图片哦");
            }
	    	
	    }
}
