/*
 * Builds the photo popup for one map marker. setUp fills the same header fields as the text popup
 * (avatar, nickname, time, PM2.5, indoor/outdoor, content) and puts the marker's photos into a
 * horizontal pager. A tap on the popup body stores the marker in MapModule and opens
 * MapDetailsActivity; a tap on a photo does the same and also passes INTENT_FROM_MAP and the
 * photo's position. The close icon dismisses the popup. The constructor only stores its arguments,
 * so the content exists only after setUp runs.
 */
package com.valnofen.AigoPm25Map.activity.map.popup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.map.MapDetailsActivity;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.util.UiTimeUtil;
import com.valnofen.AigoPm25Map.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PopupWindowImage extends PopupWindowMap {

    private FragmentManager mFragmentManager;

    private Context mContext;
    private UiMarker mUiMarker;

    public PopupWindowImage(Context context, UiMarker uiMarker, FragmentManager fragmentManager) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFragmentManager = fragmentManager;
        mContext = context;
        mUiMarker = uiMarker;
    }

    public void setUp() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.popup_4_marker_pictures, null);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);

        final CircleImageView userIcon = (CircleImageView) view.findViewById(R.id.iv_4_image_view_icon);
        ImageView hide = (ImageView) view.findViewById(R.id.iv_4_home_hide);
        TextView nickname = (TextView) view.findViewById(R.id.tv_4_home_nickname);
        TextView publishTime = (TextView) view.findViewById(R.id.tv_4_home_publish_time);
        TextView pm25 = (TextView) view.findViewById(R.id.tv_4_home_pm25);
        TextView testPlace = (TextView) view.findViewById(R.id.tv_4_home_test_place);
        ImageView testPlaceImage = (ImageView) view.findViewById(R.id.iv_4_home_test_place);
        TextView content = (TextView) view.findViewById(R.id.tv_4_home_content);

        // Uses the same fallback as the text popup: the default face shows for a null or blank
        // URL, while the image loads, and after a cancelled or failed load.
        if (mUiMarker.getUser().getAvatarUrl() != null && !mUiMarker.getUser().getAvatarUrl().trim().isEmpty()) {

            ImageLoader.getInstance().displayImage(mUiMarker.getUser().getAvatarUrl(), userIcon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    userIcon.setImageResource(R.drawable.user_face_icon);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    userIcon.setImageResource(R.drawable.user_face_icon);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    userIcon.setImageResource(R.drawable.user_face_icon);
                }
            });
        } else {
            userIcon.setImageResource(R.drawable.user_face_icon);
        }

        nickname.setText(mUiMarker.getUser().getNickname());
        publishTime.setText(UiTimeUtil.getMarkerTime(mUiMarker.getDate()));
        pm25.setText(mUiMarker.getPm25() + "");
        testPlace.setText(mUiMarker.isIndoor() ? "室内测试" : "室外测试");
        testPlaceImage.setImageResource(mUiMarker.isIndoor() ? R.drawable.drw_4_indoor : R.drawable.drw_4_outdoor);
        content.setText(mUiMarker.getContent());

        View pm25Root = view.findViewById(R.id.ll_4_pm25);
        // Readings below 1 hide the PM2.5 row while keeping its space.
        if (mUiMarker.getPm25() < 1) {
            pm25Root.setVisibility(View.INVISIBLE);
        } else {
            pm25Root.setVisibility(View.VISIBLE);
        }

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);

        // Unlike the photo pages, a tap on the body sends no extras to MapDetailsActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapModule.getInstance().setClickedMarker(mUiMarker);
                Intent intent = new Intent(mContext, MapDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });

        // A null photo list gives the adapter a count of 0, so the pager stays empty.
        List<UiPhoto> uiPhotos = mUiMarker.getPhotos();

        PagerAdapter adapter = new MyPagerAdapter(uiPhotos);
        viewPager.setAdapter(adapter);
        // Keeps every photo page alive once it is created; for example, 4 photos give a limit of
        // 4. With 0 photos, ViewPager raises a limit below 1 to 1.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // Sets a 15-pixel gap between pages. With clipping off, neighbouring pages may draw
        // outside the pager's bounds, depending on the layout.
        viewPager.setPageMargin(15);
        viewPager.setClipChildren(false);
    }

    /**
     * A plain PagerAdapter whose page key is the inflated view itself. instantiateItem adds that
     * view and returns it, isViewFromObject compares by identity, and destroyItem removes the same
     * view from the container.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<UiPhoto> mUiPhotos;

        public MyPagerAdapter(List<UiPhoto> uiPhotos) {
            mUiPhotos = uiPhotos;
        }

        @Override
        public int getCount() {
            return mUiPhotos == null ? 0 : mUiPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page shows one photo, loaded from the URL that UiUtil.getResizeHeightImage
            // makes from the photo's URL.
            View pageView = LayoutInflater.from(mContext).inflate(R.layout.popup_4_marker_picktures_viewpager_item, null);
            ImageView imageView = (ImageView) pageView.findViewById(R.id.imageView);

            final UiPhoto photo = getItem(position);
            ImageLoader.getInstance().displayImage(
                    UiUtil.getResizeHeightImage(photo.getUrl()), imageView);

            container.addView(pageView);

            // position is final so the listener can send the tapped photo's index as
            // INTENT_POSITION; for example, the third photo sends 2.
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapModule.getInstance().setClickedMarker(mUiMarker);
                    Intent intent = new Intent(mContext, MapDetailsActivity.class);
                    intent.putExtra("INTENT_FROM_MAP", true);
                    intent.putExtra("INTENT_POSITION", position);
                    mContext.startActivity(intent);
                }
            });

            return pageView;
        }

        /**
         * There is no bounds check; the pager only asks for positions below getCount.
         */
        public UiPhoto getItem(int position) {
            return mUiPhotos.get(position);
        }
    }
}
