/*
 * Shows a map with shop markers and air-quality station markers beside a sliding panel that lists
 * nearby shops. The first finished camera move calls loadData, which fills the list and the panel
 * header and stores the shop response in mOShops. Every finished camera move then runs
 * refreshMarker, which picks by zoom band whether to clear markers, fetch stations, fetch shops
 * for the viewport or redraw mOShops. Both marker kinds are compared against the markers already
 * on screen and tracked in their own MarkerCache. Scrolling to the end of the list fetches further
 * pages, and tapping a shop marker opens a detail dialog that leads to external navigation.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.GoodAirModule;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.business.obj.InputShop;
import com.valnofen.AigoPm25Map.air.business.obj.MarkerCache;
import com.valnofen.AigoPm25Map.air.business.obj.OShops;
import com.valnofen.AigoPm25Map.air.ui.adapter.MapHeaderViewAdapter;
import com.valnofen.AigoPm25Map.air.ui.adapter.ShopListAdapter;
import com.valnofen.AigoPm25Map.air.ui.utils.AMapUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.DensityUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.DistanceUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.Pm25IconId;
import com.valnofen.AigoPm25Map.air.ui.utils.UIUtils;
import com.valnofen.AigoPm25Map.air.ui.view.HeaderAndFooterRecyclerViewAdapter;
import com.valnofen.AigoPm25Map.air.ui.view.MarkerShopCombine;
import com.valnofen.AigoPm25Map.air.ui.view.RatingBar;
import com.valnofen.AigoPm25Map.air.ui.view.RecyclerViewUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.net.obj.NetAQIStationReport;
import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.valnofen.AigoPm25Map.business.net.obj.NetRegion;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.velnozo.ln.Ln;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 地图界面
 */
public class MapShopActivity extends AppCompatActivity implements LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

    /**
     * Intent extra keys for the starting coordinates. They are read with getFloatExtra, so callers
     * must put floats, and a missing extra gives 0.
     */
    public static final String INTENT_POI_LAT = "POI_LAT";
    public static final String INTENT_POI_LNG = "POI_LNG";
    private static final String TAG = MapShopActivity.class.getSimpleName();
    private MapView mapView;
    private LinearLayout mBack;
    private AMap aMap;
    /**
     * These start as the intent coordinates and are replaced by the device fix in loadData. They
     * serve as the user position for scroll paging, for the 10 to 11 zoom fetch when no fix
     * exists, and in the share link.
     */
    private float mLatitude;
    private float mLongitude;
    /**
     * Shop and station markers have separate caches, so each kind can be cleared alone by passing
     * null to its own add method.
     */
    private MarkerCache mShopMarkerCache;
    private MarkerCache mAQIMarkerCache;
    /**
     * Last shop response from loadData or from the 10 to 11 zoom fetch. It is redrawn at zoom 11
     * and above without a new request.
     */
    private OShops mOShops;
    /**
     * Set by the map in activate and cleared in deactivate. While it is null, incoming location
     * fixes are dropped.
     */
    private OnLocationChangedListener mLocationChangedListener;
    private LocationManagerProxy mAMapLocationManager;
    private LinearLayout mLocationIcon;
    private RecyclerView mRecyclerView;
    private MapHeaderViewAdapter mapHeaderViewAdapter;
    private ShopListAdapter mShopListAdapter;
    private SlidingUpPanelLayout mLayout;
    private LinearLayoutManager mLinearManager;
    /**
     * Scratch values rewritten on every scroll event to decide whether the end of the list has
     * been reached.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Zoom used when recentering, and the boundary at which refreshMarker stops requesting shops
     * and only redraws them.
     */
    private int mMapLevel = 11;
    /**
     * True while no page request is in flight. It is set false before a request and back to true
     * on success or error, so one reach of the list end starts only one request.
     */
    private boolean loading = true;
    /**
     * Counts the pages appended by scrolling. The next request asks for offset mOffset + 1, so
     * with 0 the first scroll page asks for offset 1.
     */
    private int mOffset = 0;
    /**
     * Page size sent with each scroll request.
     */
    private int mCount = 10;
    /**
     * Lets only the first finished camera move load the list and recenter the map.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_shop);
        mLatitude = getIntent().getFloatExtra(INTENT_POI_LAT, 0);
        mLongitude = getIntent().getFloatExtra(INTENT_POI_LNG, 0);
        // initView must run first, because mapView, mLayout and the other views it finds are used
        // by every init step below.
        initView();
        // MapView needs its lifecycle calls forwarded. This one gets the saved state and must come
        // before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(false);//在源码中，此功能被定义为左上角返回键
        mShopMarkerCache = new MarkerCache();
        mAQIMarkerCache = new MarkerCache();
        initSlidingUpPanelLayout();
        initMap();
        initRecyclerView();
    }

    /**
     * 查找view
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_shop);
        mBack = (LinearLayout) findViewById(R.id.linear_back);
        mLocationIcon = (LinearLayout) findViewById(R.id.iv_location);
        mapView = (MapView) findViewById(R.id.map);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
    }

    public void initSlidingUpPanelLayout() {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float inOffset = DensityUtil.dip2px(this, 220);
        // Anchor as a fraction of screen height. With 220 dp at density 3, giving 660 px, on a
        // 1920 px screen this is 660 / 1920 = 0.34375. This local is separate from the paging
        // field of the same name.
        float mOffset = ((inOffset * 1.0f) / (screenHeight * 1.0f));
        // The anchor is replaced only when it is still 1.0f, and only then is the panel anchored.
        // Any other anchor value and the panel state are left as they are.
        if (mLayout.getAnchorPoint() == 1.0f) {
            mLayout.setAnchorPoint(mOffset);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }
    }

    /**
     * 初始化Map
     */
    private void initMap() {
        // setUpMap runs only when aMap was still null, so the location source, listeners and
        // avatar style are set once per map.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        // Tapping the map toggles the panel. Anchored goes to collapsed, and any other state goes
        // to anchored.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mLayout != null) {
                    if (mLayout.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    } else {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化recyclerview
     */
    public void initRecyclerView() {
        // The shop adapter starts empty and is wrapped so that a header view can be placed above
        // the shops.
        mLinearManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearManager);
        mShopListAdapter = new ShopListAdapter(this, new ArrayList<OShops.ShopsListBean>());
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter =
                new HeaderAndFooterRecyclerViewAdapter(mShopListAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // This local OShops hides the field, which stays null here. The header adapter gets an
        // empty list until loadData refreshes it.
        OShops mOShops = new OShops();
        mOShops.setShopsList(new ArrayList<OShops.ShopsListBean>());
        mapHeaderViewAdapter = new MapHeaderViewAdapter(this, mOShops);
        RecyclerViewUtils.setHeaderView(mRecyclerView, mapHeaderViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getItemCount counts the items of the wrapping adapter, so the header is included
                // in the total.
                visibleItemCount = mLinearManager.getChildCount();
                totalItemCount = mLinearManager.getItemCount();
                pastVisiblesItems = mLinearManager.findFirstVisibleItemPosition();
                // Only downward scrolls of more than 1 px can trigger paging, and only while
                // loading is true.
                if (dy > 1) {
                    if (loading) {
                        // The end is reached when the first visible position plus the visible
                        // count covers all items. For example, first 8 and 5 visible with 13 items
                        // gives 13 >= 13, so a page is fetched.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.d(TAG, "onScrolled dx=" + dx + " dy=" + dy);
                            loading = false;
                            InputShop mInputShop = new InputShop();
                            // The page request uses the current viewport region and the stored
                            // user coordinates, not a fresh fix.
                            NetRegion netRegion = UIUtils.getDeviceRegion(MapShopActivity.this, aMap.getProjection());
                            mInputShop.setRegion(netRegion);
                            mInputShop.setCount(mCount);
                            mInputShop.setOffset(mOffset + 1);
                            mInputShop.setUser_latitude(mLatitude);
                            mInputShop.setUser_longitude(mLongitude);
                            // The request runs on a new thread and its result is delivered on the
                            // main thread, so the adapter is changed there.
                            GoodAirModule.getInstance().getShopsList(mInputShop)
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<OShops>() {
                                        @Override
                                        public void call(OShops o) {
                                            loading = true;
                                            // A null or empty page appends nothing and leaves
                                            // mOffset unchanged, so the next end-of-list scroll
                                            // asks for the same offset again.
                                            if (o != null && o.getShopsList() != null && o.getShopsList().size() > 0) {
                                                mShopListAdapter.addData(o.getShopsList());
                                                mShopListAdapter.notifyDataSetChanged();
                                                mOffset++;
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            loading = true;
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * 获得商铺列表
     */
    private void loadData() {
        // Builds the first shop query for the visible region. With a known fix, the fix replaces
        // the stored coordinates and is saved through SPManager. Without one, the intent
        // coordinates are sent.
        NetRegion netRegion = UIUtils.getDeviceRegion(this, aMap.getProjection());
        InputShop mInputShop = new InputShop();
        mInputShop.setRegion(netRegion);
        if (aMap != null && aMap.getMyLocation() != null) {
            mLatitude = (float) aMap.getMyLocation().getLatitude();
            mLongitude = (float) aMap.getMyLocation().getLongitude();
            SPManager.getInstance(getApplicationContext()).setLatitude(mLatitude);
            SPManager.getInstance(getApplicationContext()).setLongitude(mLongitude);
        }
        mInputShop.setUser_latitude(mLatitude);
        mInputShop.setUser_longitude(mLongitude);
        // Only this first request sets getRecommend to 1. The scroll pages and the zoom-band fetch
        // leave it unset.
        mInputShop.setGetRecommend(1);
        GoodAirModule.getInstance().getShopsList(mInputShop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OShops>() {
                    @Override
                    public void call(OShops mOShops) {
                        // The list is replaced only by a non-empty result and otherwise keeps what
                        // it held. The header is refreshed with the response in either case.
                        if (mOShops != null && mOShops.getShopsList() != null && mOShops.getShopsList().size() > 0) {
                            mShopListAdapter.setData(mOShops.getShopsList());
                            mShopListAdapter.notifyDataSetChanged();
                        }
                        mapHeaderViewAdapter.refreshData(mOShops);
                        // No request is made at the starting zoom (11): these are the shops drawn.
                        MapShopActivity.this.mOShops = mOShops;
                        // refreshMarker runs right after loadData returns, before this response
                        // arrives. This call is therefore what first draws these shops.
                        addShopMarkersToMap(mOShops);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d(TAG, "error=" + throwable.toString());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                    }
                });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The activity is the location source, so the map calls activate and deactivate on it. The
        // built-in location button and zoom buttons are hidden, and mLocationIcon takes the place
        // of the location button.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(true);// 设置比例尺是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放按钮是否显示
        aMap.getUiSettings().setTiltGesturesEnabled(false);// 设置是否允许倾斜手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 地图是否允许旋转
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Only for a logged-in user is the location dot replaced by the avatar drawn on the circle
        // background.
        if (UserModule.getInstance() != null && UserModule.getInstance().isLogin()) {
            final Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.drw_1_circle_air_quality);
            Observable.just(UserModule.getInstance().getUser().getAvatarUrl())
                    .map(new Func1<String, Bitmap>() {
                        @Override
                        public Bitmap call(String srcUrl) {
                            Bitmap fromWater = null;
                            try {
                                // Picasso's get blocks, so this map step runs on the io scheduler.
                                // The avatar is requested at the background's width. An
                                // IOException is printed and yields a null bitmap.
                                fromWater = Picasso.with(MapShopActivity.this).load(UIUtils.getWaterImage(srcUrl, bg.getWidth())).get();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return fromWater;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                    MyLocationStyle myLoactionStyle = new MyLocationStyle();
                    // The avatar is resized to the background width and laid onto it. The accuracy
                    // circle around the dot is made transparent. Errors are ignored, which leaves
                    // the default dot.
                    myLoactionStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(UIUtils.addWatermark(bg, UIUtils.reSizeBitmap(bitmap, bg.getWidth()))));
                    myLoactionStyle.radiusFillColor(getResources().getColor(R.color.transparent));
                    myLoactionStyle.strokeColor(getResources().getColor(R.color.transparent));
                    aMap.setMyLocationStyle(myLoactionStyle);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }, new Action0() {
                @Override
                public void call() {
                }
            });
        }
        // Marker clicks, finished camera moves and map loading all route back to this activity.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        mLocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network a toast asks the user to check it. With a network but no
                // fix yet, a toast says the position is being found. Otherwise the camera jumps to
                // the fix and zooms to mMapLevel.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info == null) {
                    ToastUtil.showToast(getApplicationContext(), "当前没有检测到你的网络，请检查你的网络状态");
                } else {
                    Location mLocation = aMap.getMyLocation();
                    if (mLocation == null) {
                        Toast.makeText(MapShopActivity.this, "正在获取您的位置", Toast.LENGTH_LONG).show();
                    } else {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(mMapLevel));
                    }
                }
            }
        });
    }

    /**
     * 更新地图显示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is paired: it starts here and ends in onPause.
        MobclickAgent.onPageStart("商铺地图页");//统计页面
        MobclickAgent.onResume(this);
        mapView.onResume();
    }

    /**
     * 更新地图显示
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商铺地图页");//统计页面
        MobclickAgent.onPause(this);
        mapView.onPause();
        // Location updates stop whenever the activity pauses. deactivate nulls the manager, so a
        // later activate builds a new one.
        deactivate();
    }

    /**
     * 保持上一次的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the MapView can restore its own state from the bundle passed to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 销毁资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes reach the map only while a listener is registered. After deactivate they are
        // dropped.
        if (mLocationChangedListener != null && aMapLocation != null) {
            mLocationChangedListener.onLocationChanged(aMapLocation);// 显示系统箭头
            Log.d(TAG, aMapLocation.getLatitude() + "--------" + aMapLocation.getLongitude());
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stores the map's listener. Network location is requested at a 2000 ms interval only when
        // no manager exists, so repeated activation starts no second request.
        mLocationChangedListener = onLocationChangedListener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            mAMapLocationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 2000, mMapLevel, this);
        }
    }

    @Override
    public void deactivate() {
        // Clears the listener first, then stops updates and destroys the manager. Nulling the
        // manager lets activate create a fresh one.
        mLocationChangedListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * 地图载入事件
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * marker点击事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The camera pans to the marker first. Only when the pan finishes is the panel collapsed
        // and, for a shop marker, the dialog shown. Station markers carry a NetAQIStationReport,
        // so a tap on one only pans. A cancelled pan shows nothing. Returning true marks the click
        // as handled.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (mLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                Object obj = marker.getObject();
                if (obj instanceof MarkerShopCombine.UiMarkerCombine) {
                    MarkerShopCombine.UiMarkerCombine uiMarkerComb = (MarkerShopCombine.UiMarkerCombine) obj;
                    // A combined marker opens the dialog for the single shop held in its uiMarker.
                    OShops.ShopsListBean uiMarker = uiMarkerComb.uiMarker;
                    showShopDialog(marker, uiMarker);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return true;
    }

    /**
     * 显示就商铺弹出框的内容
     */
    public void showShopDialog(final Marker marker, final OShops.ShopsListBean oShops) {
        // The dialog is shown first, and its live window then gets the animation and the custom
        // layout, whose views are looked up from that window.
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setCancelable(true);
        exitDialog.show();
        Window window = exitDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_shop_style);
        window.setContentView(R.layout.dialog_shop_air_quality_pop_info);
        ImageView airQuality = (ImageView) window.findViewById(R.id.iv_shop_air_quality);
        ImageView shopBg = (ImageView) window.findViewById(R.id.image_shop_bg);
        TextView lookRounter = (TextView) window.findViewById(R.id.tv_look_router);
        RatingBar ratingBar = (RatingBar) window.findViewById(R.id.ratingBar);
        TextView distance = (TextView) window.findViewById(R.id.tv_shop_current_distance);
        Button haveCounpon = (Button) window.findViewById(R.id.btn_is_have_counpon);
        TextView shopName = (TextView) window.findViewById(R.id.tv_shop_name);
        shopName.setText(oShops.getName());
        Picasso.with(this).load(oShops.getBanner_photos())
                .placeholder(R.drawable.empty_photo)
                .into(shopBg);
        // An empty air score counts as "0". The same value sets the stars, and only a score of
        // exactly 5 shows the air-quality badge. INVISIBLE keeps the space of hidden views, so the
        // layout does not shift.
        ratingBar.setStar(Float.parseFloat(TextUtils.isEmpty(oShops.getAir_score()) ? "0" : oShops.getAir_score()));
        distance.setText("距离您" + DistanceUtil.getDistance(oShops.getDistance()));
        if (Float.parseFloat(TextUtils.isEmpty(oShops.getAir_score()) ? "0" : oShops.getAir_score()) == 5f) {
            airQuality.setVisibility(View.VISIBLE);
        } else {
            airQuality.setVisibility(View.INVISIBLE);
        }
        // Only a haveCoupon of 1 shows the coupon button.
        if (oShops.getHaveCoupon() == 1) {
            haveCounpon.setVisibility(View.VISIBLE);
        } else {
            haveCounpon.setVisibility(View.INVISIBLE);
        }
        shopBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享连接
                Intent intentBroadcast = new Intent();
                // The share broadcast is limited to this app's package. It carries a page link
                // built from the shop id and the stored user coordinates, and the shop id on its
                // own.
                intentBroadcast.setAction("broadcast_share");
                intentBroadcast.setPackage(getPackageName());
                intentBroadcast.putExtra("INTENT_POST_URL", "http://api.example/pm25/IndoorEnvironmentalAssessment.html?shopId=" + oShops.getShopId() + "&user_longitude=" + mLongitude + "&user_latitude=" + mLatitude);
                intentBroadcast.putExtra("INTENT_SHOP_ID", oShops.getShopId());
                sendBroadcast(intentBroadcast);
            }
        });
        lookRounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route choice opens over the map, and the detail dialog closes.
                showPopupWindow(marker);
                exitDialog.dismiss();
            }
        });

    }

    /**
     * 显示弹出图
     *
     * @param marker 标志
     */
    private void showPopupWindow(final Marker marker) {
        // Offers two navigation apps for the marker's position, passed as strings. Each row first
        // checks that its app's package is installed and shows a toast if it is not.
        View contentView = LayoutInflater.from(MapShopActivity.this).inflate(R.layout.dialog_map_select, null);
        LinearLayout layout1 = (LinearLayout) contentView.findViewById(R.id.ll_content_1);
        View layout2 = contentView.findViewById(R.id.ll_content_2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AMapUtil.isInstallByRead("com.baidu.BaiduMap")) {
                    AMapUtil.getToBaiduNavigation(MapShopActivity.this, marker.getPosition().latitude + "", marker.getPosition().longitude + "");
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您没有安装百度地图");
                }
            }
        });
        // Focusable popup at full width. It is created before layout1's listener so that listener
        // can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
                    AMapUtil.goToNaviActivity(MapShopActivity.this, "网聚天气", marker.getPosition().latitude + "", marker.getPosition().longitude + "", "0", "0");
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您没有安装高德地图");
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.dialog_shop_map_style);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_11000000));
        View rootview = getWindow().getDecorView();
        // Shown against the activity's decor view at the bottom edge.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 地图状态改变事件
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图状态改变事件
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // On the first finish the list loads and the camera recenters on its current target at
        // zoom 11. refreshMarker runs on every finish, including this first one.
        if (isFirst) {
            isFirst = false;
            loadData();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(cameraPosition.target));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(mMapLevel));
        }
        refreshMarker();
    }

    /**
     * 刷新Marker
     */
    private void refreshMarker() {
        // Without a region for the viewport, no markers change.
        NetRegion netRegion = UIUtils.getDeviceRegion(this, aMap.getProjection());
        if (netRegion == null) {
            Log.d(TAG, "refreshMarker getDeviceRegion error");
            return;
        }
        final float currentZoomLevel = aMap.getCameraPosition().zoom;
        Log.d(TAG, "currentZoomLevel=" + aMap.getCameraPosition().zoom + "minZoomLevel=" + aMap.getMinZoomLevel());
        // Zoom bands: below 5 clears both marker kinds, [5, 8) fetches stations, [8, 10) clears
        // both, [10, 11) fetches shops, and 11 and up redraws mOShops. For example, zoom 9.3
        // clears, 10.4 fetches shops and 12 redraws. The station band leaves shop markers as they
        // are, and the two shop bands leave station markers as they are.
        if (currentZoomLevel < 5.0F) {
            //移除监测点和商铺
            addShopMarkersToMap(null);
            addAQIMarker(null);
        } else if (currentZoomLevel < 8.0F && currentZoomLevel >= 5.0F) {
            //显示监测点
            MapModule.getInstance().getAQIStationList(netRegion, new MapModule.OnAQIStationGetListener() {
                @Override
                public void onGetSuccess(List<NetAQIStationReport> aqiObjs) {
                    addAQIMarker(aqiObjs);
                }

                @Override
                public void onGetFailed(String msg) {
                    Ln.d("onGetFailed:" + msg);
                }
            }, MapModule.AQI_STATION_HOT);
        } else if (currentZoomLevel < 10F && currentZoomLevel >= 8F) {
            //移除监测点和商铺
            addShopMarkersToMap(null);
            addAQIMarker(null);
        } else if (currentZoomLevel < 11F && currentZoomLevel >= 10F) {
            InputShop mInputShop = new InputShop();
            mInputShop.setRegion(netRegion);
            // The fresh fix is sent when present, else the stored coordinates. Neither is saved
            // here.
            Location myLocation = aMap.getMyLocation();
            if (myLocation != null) {
                mInputShop.setUser_latitude((float) myLocation.getLatitude());
                mInputShop.setUser_longitude((float) myLocation.getLongitude());
            } else {
                mInputShop.setUser_latitude(mLatitude);
                mInputShop.setUser_longitude(mLongitude);
            }
            GoodAirModule.getInstance().getShopsList(mInputShop)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OShops>() {
                        @Override
                        public void call(OShops o) {
                            // This is kept so deeper zoom levels can redraw shops without a new
                            // request. addShopMarkersToMap draws only the entries inside the
                            // viewport and leaves this list whole.
                            mOShops = o;
                            addShopMarkersToMap(o);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                        }
                    });
        } else {
            // At zoom 11 and above no request is made. Whatever mOShops holds from loadData or the
            // last 10 to 11 fetch is redrawn. It is still null until one of them has answered, and
            // a null argument clears the shop markers.
            addShopMarkersToMap(mOShops);
        }
    }

    /**
     * AMapLocationListener also carries these LocationListener callbacks. Only the AMapLocation
     * overload of onLocationChanged is used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 添加监测站的Marker
     */
    private void addAQIMarker(List<NetAQIStationReport> netAQIStationReports) {
        // A null argument removes every cached station marker from the cache and the map and
        // destroys it.
        if (netAQIStationReports == null) {
            List<Marker> markers = mAQIMarkerCache.getMarkersCopy();
            for (Marker m : markers) {
                mAQIMarkerCache.removeMarker(m);
                m.remove();
                m.destroy();
            }
            markers.clear();
        } else {
            // Reports outside the viewport region are removed from the caller's own list. The loop
            // walks a copy so that removal during the loop is allowed.
            NetRegion netRegion = UIUtils.getDeviceRegion(this, aMap.getProjection());
            List<Marker> currentMarkers = aMap.getMapScreenMarkers();
            List<NetAQIStationReport> netMarkersCopy = new ArrayList<>();
            netMarkersCopy.addAll(netAQIStationReports);
            for (NetAQIStationReport netMarker : netMarkersCopy) {
                NetPoi poi = netMarker.getPoi();
                if (!UIUtils.isInRegion(poi, netRegion)) {
                    netAQIStationReports.remove(netMarker);
                }
            }
            Ln.d("MarkerSize2:" + netAQIStationReports.size());
            //去掉已经存在的
            if (currentMarkers != null) {
                // Compared against on-screen markers that carry a report. A report already shown,
                // matched by equals, is dropped so it is not added twice. A shown marker whose
                // report is gone is removed from the cache and the map.
                for (Marker m : currentMarkers) {
                    if (!(m.getObject() instanceof NetAQIStationReport)) {
                        continue;
                    }
                    if (netAQIStationReports.contains(m.getObject())) {
                        netAQIStationReports.remove(m.getObject());
                    } else {
                        mAQIMarkerCache.removeMarker(m);
                        m.remove();
                    }
                }
            }
            ArrayList<MarkerOptions> options = new ArrayList<>();
            // 与options一一对应的监测点
            List<NetAQIStationReport> addedReports = new ArrayList<>();
            for (NetAQIStationReport netMarker : netAQIStationReports) {
                MarkerOptions option = new MarkerOptions();
                NetPoi poi = netMarker.getPoi();
                LatLng p = new LatLng(poi.getLatitude(), poi.getLongitude());
                option.position(p);
                // Only reports whose PM2.5 truncates to a nonzero int get a marker. addedReports
                // grows in step with options. For example, with A at 0.7 and B at 35, options
                // holds only B, addedReports[0] is B, and markers[0] gets B.
                if ((int) netMarker.getPm25() != 0) {
                    View view = Pm25IconId.getPm25StationView(MapShopActivity.this, (int) netMarker.getPm25());
                    option.icon(BitmapDescriptorFactory.fromView(view));
                    options.add(option);
                    addedReports.add(netMarker);
                }

            }
            // false adds the markers without moving the camera to fit them.
            List<Marker> markers = aMap.addMarkers(options, false);
            if (markers != null) {
                for (int i = 0; i < markers.size(); i++) {
                    Marker m = markers.get(i);
                    m.setObject(addedReports.get(i));
                }
                mAQIMarkerCache.addMarkers(markers);
            }
            Ln.d("ScreenMarkersCount:" + aMap.getMapScreenMarkers().size());
        }
    }

    /**
     * 添加一个商铺的Marker
     */
    private void addShopMarkersToMap(OShops oShopses) {
        // A null argument removes every cached shop marker from the cache and the map and destroys
        // it.
        if (oShopses == null) {
            List<Marker> markers = mShopMarkerCache.getMarkersCopy();
            for (Marker m : markers) {
                mShopMarkerCache.removeMarker(m);
                m.remove();
                m.destroy();
            }
            markers.clear();
        } else {
            NetRegion netRegion = UIUtils.getDeviceRegion(this, aMap.getProjection());
            final List<Marker> currentMarkers = aMap.getMapScreenMarkers();
            final List<OShops.ShopsListBean> oShopsList = new ArrayList<>();
            // Out-of-region entries are removed from a copy, so the fetched list stays whole for
            // later redraws and for the adapters that share it.
            oShopsList.addAll(oShopses.getShopsList());
            // A shop is kept only when its coordinates fall inside the viewport region. The NetPoi
            // only carries those coordinates to isInRegion.
            for (OShops.ShopsListBean netMarker : oShopses.getShopsList()) {
                NetPoi poi = new NetPoi();
                poi.setLatitude(netMarker.getLatitude());
                poi.setLongitude(netMarker.getLongitude());
                if (!UIUtils.isInRegion(poi, netRegion)) {
                    oShopsList.remove(netMarker);
                }
            }
            MarkerShopCombine markerCombine = new MarkerShopCombine();
            // Nearby shops are merged into combined markers with a radius of 80, computed
            // asynchronously against the current projection.
            markerCombine.setRadius(80);
            markerCombine.combineAsync(oShopsList, aMap.getProjection(), new MarkerShopCombine.OnCombineListener() {
                @Override
                public void combine(List<MarkerShopCombine.UiMarkerCombine> combine) {
                    // The on-screen list was captured before combining. Markers whose combined
                    // object is produced again, matched by equals, stay on the map. All others are
                    // removed, and only the new combined objects become markers.
                    if (currentMarkers != null) {
                        for (Marker m : currentMarkers) {
                            if (!(m.getObject() instanceof MarkerShopCombine.UiMarkerCombine)) {
                                continue;
                            }
                            if (combine.contains(m.getObject())) {
                                combine.remove(m.getObject());
                            } else {
                                mShopMarkerCache.removeMarker(m);
                                m.remove();
                            }
                        }
                    }
                    ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();
                    for (MarkerShopCombine.UiMarkerCombine temp : combine) {
                        // MarkerOption用于在地图上添加marker
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(new LatLng(temp.uiMarker.getLatitude(), temp.uiMarker.getLongitude()));
                        // The icon is centered on the shop's position and drawn flat.
                        markerOption.draggable(true).anchor(0.5f, 0.5f);
                        markerOption.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.drw_1_shop_point_location));
                        markerOption.setFlat(true);

                        markerOptionlst.add(markerOption);
                    }
                    List<Marker> markers = aMap.addMarkers(markerOptionlst, false);
                    if (markers != null) {
                        // Markers map to combine by index, so each keeps its UiMarkerCombine for
                        // onMarkerClick to read.
                        for (int i = 0; i < markers.size(); i++) {
                            Marker m = markers.get(i);
                            m.setObject(combine.get(i));
                        }
                        mShopMarkerCache.addMarkers(markers);
                    }
                }
            });
        }

    }


}
