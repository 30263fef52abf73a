/*
 * Shows a list of nearby shops fetched through GoodAirModule, with pull-to-refresh, load-more on
 * scroll and a drop-down filter menu. onCreate builds an empty adapter, then sends a first request
 * using the stored location and the shop type passed in the intent. Later requests reuse or
 * replace the shared query held in mInputShop. Refresh and filter results replace the adapter's
 * list, while scroll pages append to it, and each result is handled on the main thread. The
 * loading and isRefresh flags together with mOffset coordinate these paths, and a placeholder
 * panel appears when a result is empty or the network is down.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.GoodAirModule;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.business.obj.InputShop;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.ui.adapter.DropMenuAdapter;
import com.valnofen.AigoPm25Map.air.ui.adapter.ShopListAdapter;
import com.valnofen.AigoPm25Map.air.ui.utils.NetUtils;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopListActivity extends AppCompatActivity implements OnFilterDoneListener {
    private static final String TAG = ShopListActivity.class.getSimpleName();
    private DropDownMenu dropDownMenu;
    private RecyclerView mRecyclerView;
    /**
     * Created once in onCreate with an empty list. setData replaces its rows (first load, refresh,
     * filter) and addData appends them (scroll pages).
     */
    private ShopListAdapter mAdapter;
    private LinearLayoutManager mLinearManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView mNoShopImage;
    private LinearLayout mNoShopLinear;
    private TextView mNoShopText;
    private ProgressBar mProgressBar;
    /**
     * These three counters are overwritten on every scroll event and read only by the end-of-list
     * test in the scroll listener.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Shared query for refresh and paging: onCreate and onFilterDone replace it, while refresh and
     * paging only rewrite its offset and count, so any filter or shop type it carries is kept.
     */
    private InputShop mInputShop;
    /**
     * Index of the last page appended. A scroll request asks for mOffset+1 and success increments
     * it, so after the first list (0) the next pages request 1, 2, and so on.
     */
    private int mOffset = 0;
    /**
     * Page size sent with every request.
     */
    private int mCount = 30;
    /**
     * These two flags gate infinite scroll. loading is false while a page request is in flight.
     * isRefresh is false only while a filter request is loading.
     */
    private boolean loading = true;
    private boolean isRefresh = true;
    /**
     * Read once from SPManager in onCreate and reused for every filter query.
     */
    private float mLatitude;
    private float mLongitude;
    /**
     * Taken from the "SHOP_TYPE" intent extra, so it is null when the extra is absent. It reaches
     * the first request and refreshes until a filter replaces the query.
     */
    private String mShopType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mShopType=getIntent().getStringExtra("SHOP_TYPE");
        initView();
        initFilterDropDownView();
        mLinearManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearManager);

        //先用空列表初始化适配器
        OShops oShops = new OShops();
        // The adapter starts with an empty list, so the screen shows no rows until the first
        // response replaces them.
        oShops.setShopsList(new ArrayList<>());
        mAdapter = new ShopListAdapter(this, oShops.getShopsList());
        mRecyclerView.setAdapter(mAdapter);
        // Only shows the offline panel; the first request below is still sent either way.
        noInternetShow();
        //第一次数据
        mLatitude = SPManager.getInstance(this).getLatitude();
        mLongitude = SPManager.getInstance(this).getLongitude();
        InputShop inputShop = new InputShop();
        inputShop.setUser_latitude(mLatitude);
        inputShop.setUser_longitude(mLongitude);
        inputShop.setShop_type(mShopType);
        inputShop.setCount(mCount);
        mInputShop = inputShop;
        Log.d(TAG, "LocationManager");
        // No offset is set on this first query. On success the rows replace the empty list and the
        // progress bar hides. On error the failure is only logged, the bar hides and the list
        // stays empty.
        GoodAirModule.getInstance().getShopsList(inputShop).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<OShops>() {
                              @Override
                              public void call(OShops oShops) {
                                  //如果没有商铺提示
                                  isShowNoShop(oShops);
                                  mAdapter.setData(oShops.getShopsList());
                                  mAdapter.notifyDataSetChanged();
                                  mProgressBar.setVisibility(View.GONE);
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  Log.d(TAG, throwable.toString());
                                  mProgressBar.setVisibility(View.GONE);
                              }
                          }
                );
        //刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
                // Resets paging to the first page on the shared query, keeping whatever filter or
                // shop type it holds. Success re-arms loading, so paging resumes even after an
                // earlier empty page stopped it.
                mOffset = 0;
                mInputShop.setOffset(mOffset);
                GoodAirModule.getInstance().getShopsList(mInputShop).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<OShops>() {
                                      @Override
                                      public void call(OShops oShops) {
                                          //如果没有商铺提示
                                          isShowNoShop(oShops);
                                          swipeRefreshLayout.setRefreshing(false);
                                          loading = true;
                                          mAdapter.setData(oShops.getShopsList());
                                          mAdapter.notifyDataSetChanged();
                                      }
                                  }, new Action1<Throwable>() {
                                      @Override
                                      public void call(Throwable throwable) {
                                          swipeRefreshLayout.setRefreshing(false);
                                          // The spinner always stops, but the toast appears only
                                          // when the device is offline; other failures are silent.
                                          if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                                              ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_internet_tip));
                                          }
                                      }
                                  }
                        );
            }
        });
        //滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = mLinearManager.getChildCount();//界面显示的条目数
                totalItemCount = mLinearManager.getItemCount();//已加载的总条目数
                pastVisiblesItems = mLinearManager.findFirstVisibleItemPosition();
                // Infinite-scroll pages load except while a filter request is loading (isRefresh
                // is false). A scroll of only 0 or 1 pixel is ignored, and so is any upward scroll.
                if (dy > 1 && isRefresh) {//Check for scroll down  dy>1向下滚动
                    // loading works as a latch. It is cleared before the request goes out and set
                    // again only by a non-empty page or an error. An empty page leaves it false,
                    // so nothing more is loaded until a refresh or a filter loads a new list.
                    if (loading) {
                        // True when the last item is on screen. For example, with 30 loaded items,
                        // the first visible at position 22 and 8 children shown, 22+8 = 30 ≥ 30
                        // and a page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.d(TAG, "onScrolled dx=" + dx + " dy=" + dy);
                            loading = false;
                            // Count and the next offset are written onto the shared query itself,
                            // so a later refresh starts from this query and overwrites the offset
                            // with 0.
                            mInputShop.setCount(mCount);
                            mInputShop.setOffset(mOffset+1);
                            GoodAirModule.getInstance().getShopsList(mInputShop).subscribeOn(Schedulers.newThread()).
                                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OShops>() {
                                @Override
                                public void call(OShops oShops) {
                                    // mOffset advances only for a non-empty page, so after an
                                    // error the next scroll to the end asks for the same offset
                                    // again.
                                    if (oShops != null && oShops.getShopsList() != null && oShops.getShopsList().size() > 0) {
                                        loading = true;
                                        mAdapter.addData(oShops.getShopsList());
                                        mAdapter.notifyDataSetChanged();
                                        mRecyclerView.getAdapter().notifyDataSetChanged();
                                        mOffset++;
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Re-arms paging after a failure so the user can retry by
                                    // scrolling.
                                    loading = true;
                                    throwable.printStackTrace();
                                    if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                                        ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.no_internet_tip));
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        dropDownMenu = (DropDownMenu) this.findViewById(R.id.dropDownMenu);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        mNoShopLinear = (LinearLayout) findViewById(R.id.linear_no_shop);
        mNoShopImage = (ImageView) findViewById(R.id.iv_no_shop);
        mNoShopText = (TextView) findViewById(R.id.tv_no_shop);
        mProgressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
    }

    //筛选空气 筛选 分类 商圈
    private void initFilterDropDownView() {
        // Tab titles of the drop-down menu. This activity is passed as the listener, so choices
        // arrive in onFilterDone.
        String[] titleList = {"空气", "筛选", "分类", "商圈"};
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, titleList, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back button; the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //筛选回调
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Blocks load-more scrolling until this filter response or error arrives.
        isRefresh = false;
        Log.d(TAG, position + "----" + positionTitle + "----" + urlValue);
        dropDownMenu.close();
        // A fresh query holds only location, offset 0 and page size, so a previous filter and the
        // intent's shop type are dropped unless a category title sets a new one.
        InputShop inputShop = new InputShop();
        inputShop.setUser_latitude(mLatitude);
        inputShop.setUser_longitude(mLongitude);
        mOffset=0;
        inputShop.setOffset(mOffset);
        inputShop.setCount(mCount);
        // Titles are matched exactly and at most one field is set. An unmatched title sends a
        // query with location and paging only.
        if (positionTitle.equals("实时空气质量排行")) {
            inputShop.setAir_ranking(1);
        } else if (positionTitle.equals("实时PM2.5排行")) {
            inputShop.setByPm25(1);
        } else if (positionTitle.equals("实时甲醛排行")) {
            inputShop.setByFormaldehyde(1);
        } else if (positionTitle.equals("实时VOC排行")) {
            inputShop.setByTvoc(1);
        } else if (positionTitle.equals("距离最近")) {
            inputShop.setByDistance(1);
        } else if (positionTitle.equals("收藏最多")) {
            inputShop.setCollect(1);
        } else if (positionTitle.equals("优惠")) {
            inputShop.setHaveCoupon(1);
        } else if (positionTitle.equals("餐饮")) {
            inputShop.setShop_type("6");
        } else if (positionTitle.equals("亲子")) {
            inputShop.setShop_type("5");
        } else if (positionTitle.equals("儿童教育")) {
            inputShop.setShop_type("4");
        } else if (positionTitle.equals("休闲")) {
            inputShop.setShop_type("3");
        } else if (positionTitle.equals("酒店")) {
            inputShop.setShop_type("2");
        } else if (positionTitle.equals("健身")) {
            inputShop.setShop_type("1");
        }
        // Becomes the shared query, so later refresh and paging keep this filter.
        mInputShop = inputShop;
        GoodAirModule.getInstance().getShopsList(inputShop).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<OShops>() {
                    @Override
                    public void call(OShops oShops) {
                        //如果没有商铺提示
                        isShowNoShop(oShops);
                        mAdapter.setData(oShops.getShopsList());
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        // Paging is re-enabled only once the filtered list has replaced the old
                        // rows.
                        isRefresh = true;
                        loading = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only isRefresh is restored; loading keeps its current value
                        // and the old rows stay.
                        isRefresh = true;
                    }
                });
    }

    //如果没有商铺
    public void isShowNoShop(OShops oShops) {
        // A null result, a null list and an empty list all show the same placeholder, which
        // replaces any offline icon and text set by noInternetShow.
        if (oShops == null || oShops.getShopsList() == null || oShops.getShopsList().size() == 0) {
            mNoShopLinear.setVisibility(View.VISIBLE);
            mNoShopText.setText("未发现合适的商铺~");
            mNoShopImage.setImageResource(R.drawable.drw_1_no_shop);
        } else {
            mNoShopLinear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics session for this screen is paired
        // across onResume and onPause.
        MobclickAgent.onPageStart("室内空气质量一览页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("室内空气质量一览页");
        MobclickAgent.onPause(this);
    }

    public void noInternetShow() {
        // Only shows the panel and never hides it. A later non-empty result hides it through
        // isShowNoShop.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            mNoShopLinear.setVisibility(View.VISIBLE);
            mNoShopImage.setImageResource(R.drawable.drw_1_no_internet_icon);
            mNoShopText.setText(R.string.no_internet_tip);
        }
    }
}
