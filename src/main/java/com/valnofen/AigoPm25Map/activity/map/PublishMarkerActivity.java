package com.valnofen.AigoPm25Map.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.valnofen.AigoPm25Map.service.PublishService;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.net.obj.NetUserObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布实景：文字、室内/室外、PM2.5、地点和最多 3 张照片（照片经 AdjustImageActivity 加水印）。
 * 发送交给 PublishService（BROADCAST_PUBLISH，发布的是 MapModule 的 clickedMarker），也可存为草稿。
 * 打开时 clickedMarker 不为空就是在编辑这条草稿。extra AREA_ID：发布到的地区
 */
public class PublishMarkerActivity extends AppCompatActivity {
    public static final String AREA_ID = "AREA_ID";
    private static final int MAX_PHOTOS = 3;

    private UiMarker mDraft;
    private NetArea mArea;
    private EditText mContent;
    private EditText mPm25;
    private EditText mLocation;
    private CheckBox mOutdoor;
    private ImageView[] mPhotoViews;
    private PhotoObject[] mPhotos = new PhotoObject[MAX_PHOTOS];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_marker);
        setTitle("发布实景");
        mContent = (EditText) findViewById(R.id.et_4_publish_content);
        mPm25 = (EditText) findViewById(R.id.et_4_publish_pm25);
        mLocation = (EditText) findViewById(R.id.et_4_publish_location);
        mOutdoor = (CheckBox) findViewById(R.id.cb_4_publish_outdoor);
        mPhotoViews = new ImageView[]{(ImageView) findViewById(R.id.iv_4_publish_photo1),
                (ImageView) findViewById(R.id.iv_4_publish_photo2), (ImageView) findViewById(R.id.iv_4_publish_photo3)};

        // AdjustImageActivity 要用本地的水印图标表：先保证有（空时取 assets 里的），再从服务器更新
        MapModule.getInstance().getWaterMarkers(0, 100, null);
        mDraft = MapModule.getInstance().getClickedMarker();
        if (mDraft != null) {
            mArea = mDraft.getArea();
            mContent.setText(mDraft.getContent());
            mPm25.setText(mDraft.getPm25() > 0 ? String.valueOf(mDraft.getPm25()) : "");
            mOutdoor.setChecked(!mDraft.isIndoor());
            if (mArea != null && mArea.getPoi() != null) {
                mLocation.setText(mArea.getPoi().getDescription());
            }
            List<UiPhoto> photos = mDraft.getPhotos();
            for (int i = 0; photos != null && i < photos.size() && i < MAX_PHOTOS; i++) {
                UiPhoto photo = photos.get(i);
                PhotoObject object = new PhotoObject();
                object.setFilePath(photo.getUrl());
                object.setRateX(photo.getWatermarkLeft());
                object.setRateY(photo.getWatermarkTop());
                object.setWidth(photo.getWidth());
                object.setHeight(photo.getHeight());
                object.setPosition(i);
                object.setMarkerId(photo.getWaterMarker() == null ? null : photo.getWaterMarker().getServerId());
                mPhotos[i] = object;
            }
        } else {
            mArea = new NetArea();
            mArea.setId(getIntent().getStringExtra(AREA_ID));
        }
        showPhotos();
        for (int i = 0; i < MAX_PHOTOS; i++) {
            final int position = i;
            mPhotoViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPhotoClick(position);
                }
            });
        }
        findViewById(R.id.btn_4_publish_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        findViewById(R.id.btn_4_publish_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveDraftClick();
            }
        });
    }

    private int getPm25() {
        try {
            return Integer.parseInt(mPm25.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 空位从相册取一张，已有的照片重新调整水印 */
    private void onPhotoClick(int position) {
        Intent intent = new Intent(this, AdjustImageActivity.class);
        intent.putExtra(AdjustImageActivity.INTENT_PM25, getPm25());
        intent.putExtra(AdjustImageActivity.ISSWITCHBUTTON, mOutdoor.isChecked());
        intent.putExtra(AdjustImageActivity.INTENT_POSITION, position);
        if (mPhotos[position] == null) {
            intent.putExtra(AdjustImageActivity.INTENT_TYPE, AdjustImageActivity.TYPE_IMAGE);
        } else {
            intent.putExtra(AdjustImageActivity.INTENT_TYPE, AdjustImageActivity.TYPE_ADJUST);
            intent.putExtra(AdjustImageActivity.INTENT_DATA, mPhotos[position]);
        }
        startActivityForResult(intent, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 失败时 AdjustImageActivity 交回 RESULT_CANCELED(=ADJUST_RESULT_OK) 且没有数据
        if (data == null || requestCode < 0 || requestCode >= MAX_PHOTOS) {
            return;
        }
        PhotoObject photo = (PhotoObject) data.getSerializableExtra(AdjustImageActivity.INTENT_DATA);
        if (resultCode == AdjustImageActivity.ADJUST_RESULT_OK || resultCode == AdjustImageActivity.ADJUST_RESULT_UPDATE) {
            mPhotos[requestCode] = photo;
        } else if (resultCode == AdjustImageActivity.ADJUST_RESULT_DELETE) {
            mPhotos[requestCode] = null;
        }
        showPhotos();
    }

    private void showPhotos() {
        for (int i = 0; i < MAX_PHOTOS; i++) {
            if (mPhotos[i] == null) {
                mPhotoViews[i].setImageResource(R.drawable.place_holder_scenery);
            } else {
                mPhotoViews[i].setImageBitmap(BitmapFactory.decodeFile(mPhotos[i].getFilePath()));
            }
        }
    }

    /** 照片的 url 是本地文件，PublishService 上传后换成服务器地址 */
    private UiMarker buildMarker() {
        UiMarker marker = new UiMarker();
        marker.setContent(mContent.getText().toString().trim());
        marker.setPm25(getPm25());
        marker.setIndoor(!mOutdoor.isChecked());
        NetPoi poi = mArea.getPoi() != null ? mArea.getPoi() : new NetPoi();
        Location location = lastLocation();
        if (location != null) {
            poi.setLatitude((float) location.getLatitude());
            poi.setLongitude((float) location.getLongitude());
        }
        poi.setDescription(mLocation.getText().toString().trim());
        mArea.setPoi(poi);
        marker.setArea(mArea);
        Gson gson = new Gson();
        marker.setUser(gson.fromJson(gson.toJson(UserModule.getInstance().getUser()), NetUserObject.class));
        marker.setDate(System.currentTimeMillis());
        List<UiPhoto> photos = new ArrayList<UiPhoto>();
        for (PhotoObject object : mPhotos) {
            if (object == null) {
                continue;
            }
            UiPhoto photo = new UiPhoto();
            photo.setUrl(object.getFilePath());
            photo.setWidth(object.getWidth());
            photo.setHeight(object.getHeight());
            photo.setWatermarkLeft(object.getRateX());
            photo.setWatermarkTop(object.getRateY());
            if (object.getMarkerId() != null) {
                WaterMarker waterMarker = new WaterMarker();
                waterMarker.setServerId(object.getMarkerId());
                photo.setWaterMarker(waterMarker);
            }
            photos.add(photo);
        }
        marker.setPhotos(photos);
        return marker;
    }

    private Location lastLocation() {
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean isEmpty() {
        for (PhotoObject photo : mPhotos) {
            if (photo != null) {
                return false;
            }
        }
        return mContent.getText().toString().trim().isEmpty();
    }

    public void onSendClick() {
        if (isEmpty()) {
            ToastUtil.showToast(this, "写点什么或者加张照片吧");
            return;
        }
        // 发送失败时 PublishService 会另存草稿，所以编辑中的草稿先删掉
        if (mDraft != null) {
            MapModule.getInstance().deleteDrafts(mDraft.getId());
        }
        MapModule.getInstance().setClickedMarker(buildMarker());
        sendBroadcast(new Intent(PublishService.BROADCAST_PUBLISH));
        ToastUtil.showToast(this, "正在发送");
        finish();
    }

    public void onSaveDraftClick() {
        if (isEmpty()) {
            finish();
            return;
        }
        if (mDraft != null) {
            UiMarker marker = buildMarker();
            marker.setId(mDraft.getId());
            MapModule.getInstance().updateDrafts(marker);
        } else {
            MapModule.getInstance().addDrafts(buildMarker());
        }
        sendBroadcast(new Intent("BROADCAST_REFRESH_ON_SEND_FINISH"));
        ToastUtil.showToast(this, "已保存到草稿");
        finish();
    }
}
