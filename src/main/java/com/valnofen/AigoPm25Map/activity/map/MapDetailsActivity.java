/*
 * Shows the marker that MapModule last recorded as clicked, and finishes at once when there is
 * none. onCreate picks the layout mode from the photo list, sets up the photo pager, and attaches
 * or finds again the comment fragment. The header callbacks then switch mType between 1 and 3,
 * hiding or showing the pager and asking the fragment to redraw; the fragment reads the mode
 * through getType. Share and collect in the menu call modules asynchronously and update the screen
 * from their listeners.
 */
package com.valnofen.AigoPm25Map.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.business.core.share.OnGetShareUrlListener;
import com.valnofen.AigoPm25Map.business.core.share.ShareModule;
import com.valnofen.AigoPm25Map.fragment.MapDetailCommentFragment;
import com.valnofen.AigoPm25Map.util.ErrorReason;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.AigoPm25Map.view.CustomShareUrlDialog;
import com.valnofen.AigoPm25Map.view.CustomWaterMarkerShowLayout;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.ui.LoginActivity;

import java.util.List;

/**
 * 一条实景的详情：照片（带水印）在上，详情和评论（MapDetailCommentFragment）在下。
 * 类型：3 显示照片、评论收起；1 评论展开、照片收起；4 没有照片的纯文字实景
 */
public class MapDetailsActivity extends AppCompatActivity {
    private static final int MENU_SHARE = 1;
    private static final int MENU_COLLECT = 2;
    /**
     * Set in onCreate; when it is null the activity finishes before any other setup.
     */
    private UiMarker mMarker;
    /**
     * Layout mode shared with the comment fragment through getType. share also uses it to decide
     * whether a photo is sent.
     */
    private int mType;
    private ViewPager mPhotoPager;
    private MapDetailCommentFragment mCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The marker comes from MapModule rather than the intent, so this screen shows whatever
        // was clicked last.
        mMarker = MapModule.getInstance().getClickedMarker();
        if (mMarker == null) {
            finish();
            return;
        }
        setTitle("实景详情");
        // 打开它的列表用 INTENT_ID 刷新这一条
        setResult(RESULT_OK, new Intent().putExtra("INTENT_ID", mMarker.getId()));

        final List<UiPhoto> photos = mMarker.getPhotos();
        // A null list and an empty list both give mode 4, and any photo gives mode 3 with the
        // photos shown.
        mType = photos == null || photos.isEmpty() ? 4 : 3;
        mPhotoPager = (ViewPager) findViewById(R.id.vp_4_detail_photos);
        if (mType == 4) {
            mPhotoPager.setVisibility(View.GONE);
        } else {
            mPhotoPager.setAdapter(new PhotoAdapter(photos));
            // INTENT_POSITION picks the starting photo and is 0 when absent. ViewPager turns an
            // index past the end into the last page.
            mPhotoPager.setCurrentItem(getIntent().getIntExtra("INTENT_POSITION", 0));
        }

        // On a fresh start the fragment is added. After recreation the fragment manager has
        // already restored it, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            mCommentFragment = new MapDetailCommentFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_4_detail_comment, mCommentFragment).commit();
        } else {
            mCommentFragment = (MapDetailCommentFragment) getSupportFragmentManager().findFragmentById(R.id.fl_4_detail_comment);
        }
        // The listener is set on both paths, so a restored fragment also calls back into this
        // activity instance.
        mCommentFragment.setHeaderClickListener(new MapDetailCommentFragment.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View view) {
                // Mode 1 gives the comments the screen, so the pager is hidden and the fragment
                // redraws for the new mode.
                mType = 1;
                mPhotoPager.setVisibility(View.GONE);
                mCommentFragment.notifyAdapter();
            }

            @Override
            public void onHideHeaderClick(View view) {
                mType = 3;
                mPhotoPager.setVisibility(View.VISIBLE);
                mCommentFragment.notifyAdapter();
            }
        });
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SHARE, 0, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The collect title follows the marker's collected flag; supportInvalidateOptionsMenu
        // after a change rebuilds the menu with the other title.
        menu.add(0, MENU_COLLECT, 0, mMarker.isCollected() ? "取消收藏" : "收藏");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == MENU_SHARE) {
            share();
            return true;
        } else if (item.getItemId() == MENU_COLLECT) {
            collect();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 取实景所在城市的分享页，连同第一张照片分享出去
     */
    private void share() {
        // Sharing needs a logged-in user; without one it shows a toast, opens the login screen and
        // shares nothing.
        if (!UserModule.getInstance().isLogin()) {
            ToastUtil.showToast(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final String title = mMarker.getUser() == null ? "" : mMarker.getUser().getNickname();
        final String content = mMarker.getArea() == null || mMarker.getArea().getPoi() == null ? "" : mMarker.getArea().getPoi().getDescription();
        // Only mode 4 skips the image; the other modes send the first photo's address.
        final String imageUrl = mType == 4 ? null : mMarker.getPhotos().get(0).getUrl();
        // Without an area there is no id to ask for a share page with, so sharing stops here.
        if (mMarker.getArea() == null) {
            ToastUtil.showToast(this, "获取分享链接失败");
            return;
        }
        ShareModule shareModule = ShareModule.getInstance();
        // The area id is parsed as an int, so an id that is not a number throws
        // NumberFormatException here.
        shareModule.share(Integer.parseInt(mMarker.getArea().getId()), shareModule.CURRENT_CITY, new OnGetShareUrlListener() {
            @Override
            public void onSuccess(String url) {
                // The reply may come after the user has left, so no dialog is shown on a finishing
                // activity.
                if (isFinishing()) {
                    return;
                }
                CustomShareUrlDialog dialog = new CustomShareUrlDialog(MapDetailsActivity.this, null, url, title, content, imageUrl, 3);
                dialog.setUp();
                dialog.show();
            }

            @Override
            public void onFailed() {
                ToastUtil.showToast(MapDetailsActivity.this, "获取分享链接失败");
            }
        });
    }

    /**
     * 收藏或取消收藏这条实景（服务器上这个用户的收藏）；手机上记下收藏过的实景，每条只在第一次收藏时得分
     */
    private void collect() {
        final String id = mMarker.getId();
        // Chooses like or unLike from the current flag, so each press toggles the flag once the
        // server answers.
        if (!mMarker.isCollected()) {
            MapModule.getInstance().like(id, new MapModule.OnLikeListener() {
                @Override
                public void onSuccess() {
                    // The flag changes only after the server confirms, and then the menu is
                    // rebuilt to show the new title.
                    mMarker.setCollected(true);
                    supportInvalidateOptionsMenu();
                    // Points follow the saved list of ids ever collected on this phone: collect,
                    // uncollect and collect again gives points only the first time.
                    if (!MapModule.getInstance().getCollectionMarkerType(id)) {
                        MapModule.getInstance().saveCollectionMarkerType(id);
                        if (MapModule.getInstance().behaviourCollection()) {
                            ToastUtil.showToast(MapDetailsActivity.this, "获得1金币");
                        }
                    }
                }

                @Override
                public void onHadLiked() {
                }

                @Override
                public void onFail(String reason) {
                    ToastUtil.showToast(MapDetailsActivity.this, "收藏失败：" + ErrorReason.reason(reason));
                }
            });
        } else {
            MapModule.getInstance().unLike(id, new MapModule.OnUnLikeListener() {
                @Override
                public void onSuccess() {
                    mMarker.setCollected(false);
                    supportInvalidateOptionsMenu();
                }

                @Override
                public void onFail(String reason) {
                    ToastUtil.showToast(MapDetailsActivity.this, "取消收藏失败：" + ErrorReason.reason(reason));
                }

                @Override
                public void onHadUnLiked() {
                }
            });
        }
    }

    /**
     * Builds pages on demand from the marker's photo list. Each page is a watermark layout holding
     * the photo and, when the photo has a watermark address, the mark on top of it.
     */
    private class PhotoAdapter extends PagerAdapter {
        private final List<UiPhoto> mPhotos;

        PhotoAdapter(List<UiPhoto> photos) {
            mPhotos = photos;
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so comparing identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UiPhoto photo = mPhotos.get(position);
            CustomWaterMarkerShowLayout page = new CustomWaterMarkerShowLayout(MapDetailsActivity.this);
            ImageView image = new ImageView(MapDetailsActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageResource(R.drawable.place_holder_scenery);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(photo.getUrl(), image);
            if (photo.getWaterMarker() != null && photo.getWaterMarker().getUrl() != null) {
                ImageView mark = new ImageView(MapDetailsActivity.this);
                int size = getResources().getDimensionPixelSize(R.dimen.water_marker_size);
                // The mark is a square of water_marker_size pixels, added after the photo so it is
                // drawn over it.
                page.addView(mark, new FrameLayout.LayoutParams(size, size));
                ImageLoader.getInstance().displayImage(photo.getWaterMarker().getUrl(), mark);
                page.setUp(image, mark);
                // The layout is given the photo and mark views first, then the left and top values
                // that place the mark.
                page.setRate(photo.getWatermarkLeft(), photo.getWatermarkTop());
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
