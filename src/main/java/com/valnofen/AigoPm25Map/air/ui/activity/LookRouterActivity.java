/*
 * Shows one shop on a map and offers a hand-off to an external navigation app. onCreate reads an
 * optional JSON extra into a LookRouteObject, whose coordinates replace the defaults and whose
 * name and address fill the dialog; setUpMap then configures the map, drops one animated marker at
 * those coordinates and opens the shop dialog at once. The dialog's navigation button opens a
 * bottom popup listing two map apps, each launched only if its package is installed. Marker clicks
 * reopen the dialog, and once the map has loaded the camera centers on the shop at zoom 17. The
 * MapView receives each lifecycle call the activity gets.
 */
package com.valnofen.AigoPm25Map.air.ui.activity;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.R;
import com.valnofen.AigoPm25Map.air.business.obj.LookRouteObject;
import com.valnofen.AigoPm25Map.air.ui.utils.AMapUtil;
import com.valnofen.AigoPm25Map.air.ui.utils.DensityUtil;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The map callbacks are implemented on the activity itself and registered in setUpMap.
 */
public class LookRouterActivity extends AppCompatActivity implements
        AMap.OnMarkerClickListener,
        AMap.OnMapLoadedListener {
    private final static String TAG = LookRouterActivity.class.getSimpleName();
    private AMap aMap;
    private MapView mapView;
    /**
     * Fallback coordinates used when no extra arrives; the marker, the camera and both navigation
     * hand-offs all read these two fields.
     */
    private float mLatitude = 31.8649f;
    private float mLongtitude = 117.2838f;
    private LookRouteObject lookRouteObject;
    /**
     * Intent extra key holding the shop as a JSON string.
     */
    private final static String LOOK_ROUTER = "LOOK_ROUTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_router);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Position is only overwritten when the extra is non-empty; otherwise lookRouteObject stays
        // null and onNavigDialog shows no name or address.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(LOOK_ROUTER))) {
            // Gson maps the JSON onto LookRouteObject; its float coordinates then replace the
            // defaults.
            lookRouteObject = new Gson().fromJson(getIntent().getStringExtra(LOOK_ROUTER), LookRouteObject.class);
            mLatitude = lookRouteObject.getLatitude();
            mLongtitude = lookRouteObject.getLongitude();
        }
        mapView = (MapView) findViewById(R.id.map);
        // The map view gets the saved state here, before setUpMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        setUpMap();

        Log.d(TAG, "onCreate");
    }

    /*
    * 设置地图相关信息
    * */
    private void setUpMap() {
        // The map is fetched once; later calls reuse the stored aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺控件
        aMap.getUiSettings().setZoomControlsEnabled(false);//缩放控件
        aMap.getUiSettings().setTiltGesturesEnabled(false);//倾斜手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);//旋转手势
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
        // Both steps need aMap set above; the dialog opens right away, before the map has finished
        // loading.
        addMarkersToMap(mLatitude, mLongtitude);
        onNavigDialog();
    }

    /*
   设置Marker的点
   */
    private void addMarkersToMap(float latitude, float longtitude) {
        ArrayList<MarkerOptions> markersOptions = new ArrayList<>();
        // 设置Marker图标
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        // The four frames run 3, 2, 1, 2, so looping through them steps back toward the first
        // frame with no jump from 1 straight to 3.
        giflist.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.drw_1_shop_point_location_3)));
        giflist.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.drw_1_shop_point_location_2)));
        giflist.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.drw_1_shop_point_location_1)));
        giflist.add(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.drw_1_shop_point_location_2)));

        //标记店铺位置
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latitude, longtitude));
        // Anchor 0.5, 0.5 centers the icon on the shop position.
        markerOption.draggable(true).anchor(0.5f, 0.5f);
        markerOption.icons(giflist);
        markerOption.setFlat(true);
        markersOptions.add(markerOption);

        // The true flag asks the map to move the camera to the added markers; onMapLoaded later
        // sets the final view.
        aMap.addMarkers(markersOptions, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商户照片详情页");
        MobclickAgent.onResume(this);
        // The map view's resume and pause follow the activity's so the map stays in step with the
        // screen.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商户照片详情页");
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the map view's state lets mapView.onCreate restore it when the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
    }

    /*
    * 添加返回
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /*
    * 前往第三方导航地图
    * */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.d(TAG, "onMarkerClick");
        onNavigDialog();
        // Returning false opens the dialog and still lets the map's default marker click handling
        // run.
        return false;
    }

    public void onNavigDialog() {
        final AlertDialog exitDialog;
        exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setCancelable(true);
        // show() runs before the window is filled, because an AlertDialog installs its own content
        // when first shown and would replace a layout set earlier.
        exitDialog.show();
        Window window = exitDialog.getWindow();
        //允许弹窗接收输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //设置弹出页布局
        window.setContentView(R.layout.dialog_look_router);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // A negative y moves the dialog up from its centered spot by 60 dp converted to pixels.
        lp.y = -DensityUtil.dip2px(this, 60.0f);
        window.setAttributes(lp);

        TextView shopName = (TextView) window.findViewById(R.id.tv_shop_name);
        TextView shopAddress = (TextView) window.findViewById(R.id.tv_shop_address);
        Button navigation = (Button) window.findViewById(R.id.btn_navigation);
        if (lookRouteObject != null) {
            shopName.setText(lookRouteObject.getName());
            shopAddress.setText(lookRouteObject.getAddress());
        }
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
                exitDialog.dismiss();
            }
        });
    }

    private void showPopupWindow() {
        //加载地图选择布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_map_select, null);
        //设置PopupWindow的点击事件
        LinearLayout button = (LinearLayout) contentView.findViewById(R.id.ll_content_1);
        LinearLayout baiduNavi = (LinearLayout) contentView.findViewById(R.id.ll_content_2);

        //设置显示的布局宽和高
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // The interceptor returns false for every event, so touches pass on to the popup's normal
        // handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is launched only when its package is found; coordinates go out as
                // strings made by concatenating the floats, so 31.8649f becomes "31.8649".
                if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
                    //打开高德地图
                    AMapUtil.goToNaviActivity(LookRouterActivity.this, getPackageName(), mLatitude + "", mLongtitude + "", "0", "0");
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您没有安装高德地图");
                }
                // The popup closes whether or not the app was found.
                popupWindow.dismiss();
            }
        });

        baiduNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check for the second map app, whose hand-off passes only the two
                // coordinates.
                if (AMapUtil.isInstallByRead("com.baidu.BaiduMap")) {
                    //打开百度地图
                    AMapUtil.getToBaiduNavigation(LookRouterActivity.this, mLatitude + "", mLongtitude + "");
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您没有安装百度地图");
                }

                popupWindow.dismiss();
            }
        });

        //设置PopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_11000000));
        // Anchored to the decor view with bottom gravity, and with the width set to match parent,
        // the popup spans the bottom edge of the screen.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "onMapLoaded");
        // Two separate camera moves: the first centers on the shop, the second sets zoom 17 while
        // keeping that center.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLatitude, mLongtitude)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
    }
}
