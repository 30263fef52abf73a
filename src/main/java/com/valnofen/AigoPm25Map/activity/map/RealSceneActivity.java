/*
 * Shows the scene screen for one area. At the top is a pager of ads fetched from MapModule, sorted
 * by priority and marked by a dot indicator; below it is a tabbed pager of four publish lists for
 * the area and the current user. The area id and name arrive as intent extras in onCreate, and the
 * id is then passed to the list fragments and to the publish screen. The action-bar publish item
 * sends a logged-out user to login and otherwise opens PublishMarkerActivity. Resume and pause
 * report this page to Umeng analytics.
 */
package com.valnofen.AigoPm25Map.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.user.fragment.CollectionFragment;
import com.valnofen.AigoPm25Map.activity.user.fragment.HotPublishFragment;
import com.valnofen.AigoPm25Map.activity.user.fragment.NewstPublishFragment;
import com.valnofen.AigoPm25Map.activity.user.fragment.PublishFragment;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiAd;
import com.valnofen.AigoPm25Map.fragment.AdFragment;
import com.valnofen.AigoPm25Map.util.ErrorReason;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.ui.LoginActivity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealSceneActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPagerScenery;
    private MyPagerAdapter mUiPagerSceneryAdapter;
    private ViewPager mViewPagerPublishing;

    private User mUser;

    /**
     * Intent extra keys read in onCreate: AREA_ID gives the area id and NAME gives the title
     * suffix.
     */
    public static final String AREA_ID = "AREA_ID",NAME = "NAME";

    private String mAreaId ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(NAME);
        mAreaId = getIntent().getStringExtra(AREA_ID);
        setContentView(R.layout.act_4_current_scenery);
        // A missing NAME extra is concatenated as the text "null".
        getActionBar().setTitle("实景-"+name);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // initViewPager must run before getAdView, because the ad callback writes into
        // mUiPagerSceneryAdapter, which initViewPager creates.
        initViewPager();
        getAdView();
    }

    // 在此从服务器获取Scenery(Ad)
    private void getAdView() {
        // On success the ads go to the ad adapter, which sorts them and refreshes. On failure the
        // error string is mapped through ErrorReason.reason and shown in a toast.
        MapModule.getInstance().getAdInfo(new MapModule.OnGetAdListener() {
            @Override
            public void onGetSuccess(List<UiAd> ads) {
                mUiPagerSceneryAdapter.setData(ads);
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(RealSceneActivity.this,"获取实景失败："+ ErrorReason.reason(error));
            }
        });
    }

    protected void onPause() {
        super.onPause();
        // Ends the Umeng page record that onResume opened under the same name, so the page name
        // and the session calls stay paired between the two methods.
        MobclickAgent.onPageEnd("实景");
        MobclickAgent.onPause(this);
    }


    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("实景");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_marker, menu);
        // Hides the second item of the map_marker menu, which relies on that menu's item order.
        menu.getItem(1).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After onBackPressed the home case still falls through to the superclass call at the
            // end.
            onBackPressed();
        } else if (item.getItemId() == R.id.action_publishing) {
            // A logged-out user gets a toast and the login screen, started for result with request
            // code 36. Both branches report the item as handled.
            if (!UserModule.getInstance().isLogin()) {
                Toast.makeText(RealSceneActivity.this, "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(RealSceneActivity.this, LoginActivity.class), 36);
                return true;
            } else {
                // Clears the marker that the map popups store in MapModule, then opens the publish
                // screen with this screen's area id.
                MapModule.getInstance().setClickedMarker(null);
                startActivity(new Intent(this, PublishMarkerActivity.class).putExtra(PublishMarkerActivity.AREA_ID, mAreaId));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViewPager() {
        mViewPagerScenery = (ViewPager) findViewById(R.id.viewPager);

        // The ad adapter reports a count of 0 until getAdView's callback supplies data.
        mUiPagerSceneryAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPagerScenery.setAdapter(mUiPagerSceneryAdapter);

        // Each indicator is bound only after its pager has an adapter, since ViewPagerIndicator's
        // setViewPager throws when the pager has none.
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        circlePageIndicator.setViewPager(mViewPagerScenery);

        mViewPagerPublishing = (ViewPager) findViewById(R.id.vp_4_publishing);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPagerPublishing.setAdapter(pagerAdapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tpi_4_publishing);
        indicator.setViewPager(mViewPagerPublishing);
        indicator.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Tabs for the area's publish lists. getCount and the titles follow isMine, which returns
     * true, so four tabs with the TITLES_MINE labels are shown.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private String[] TITLES_MINE = {"热门发布", "最新发布", "我的发布", "收藏发布"};
        private String[] TITLES_OTHER = {"热门发布", "最新发布", "他的发布", "他的收藏"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public CharSequence getPageTitle(int position) {
            SpannableStringBuilder ssb;
            if (isMine()) {
                ssb = new SpannableStringBuilder(TITLES_MINE[position]);
            } else {
                ssb = new SpannableStringBuilder(TITLES_OTHER[position]);
            }
            // Colours the whole title, from 0 to its length, with R.color.orage_color.
            ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
                    .getColor(R.color.orage_color));
            ssb.setSpan(fcs, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        @Override
        public int getCount() {
            return isMine() ? TITLES_MINE.length : TITLES_OTHER.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 get the position as a string plus the area id. Positions 2 and 3
            // get the int position plus the username of UserModule's current user. Any other
            // position would return null, but getCount limits positions to 0 to 3.
            Fragment fragment = null;
            if (position == 0) {
                fragment = HotPublishFragment.newInstance(position + "", mAreaId);
            } else if (position == 1) {
                fragment = NewstPublishFragment.newInstance(position + "",mAreaId);
            }

            if (position == 2) {
                fragment = PublishFragment.newInstance(position, UserModule.getInstance().getUser().getUsername());
            } else if (position == 3) {
                fragment = CollectionFragment.newInstance(position, UserModule.getInstance().getUser().getUsername());
            }
            return fragment;
        }
    }

    /**
     * Returns true; it selects the title set and the tab count in PagerAdapter.
     */
    public boolean isMine() {
        return true;
    }

    /**
     * Refreshes mUser from UserModule while logged in. When logged out it returns whatever was
     * stored last, which is null if no earlier call saw a login.
     */
    public User getShownUser() {
        if (UserModule.getInstance().isLogin()) {
            mUser = UserModule.getInstance().getUser();
        }
        return mUser;
    }

    /**
     * 实景广告Adapter，
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the caller's list itself, so setData sorts the caller's list in place.
         */
        private List<UiAd> mAds;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * ads must be non-null, since Collections.sort throws on null. The sort is ascending by
         * priority, so priorities 3, 1, 2 become pages in the order 1, 2, 3. notifyDataSetChanged
         * then makes the pager reread getCount.
         */
        public void setData(List<UiAd> ads) {
            mAds = ads;
            // 排序
            Collections.sort(mAds, new Comparator<UiAd>() {
                @Override
                public int compare(UiAd uiAd, UiAd uiAd2) {
                    Integer i1 = uiAd.getPriority();
                    Integer i2 = uiAd2.getPriority();
                    return i1.compareTo(i2);
                }
            });
            // 刷新
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns zero until setData runs, which keeps getItem and getPageTitle from reading
            // the unset list.
            return mAds == null ? 0 : mAds.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each ad becomes an AdFragment built from its title, image URL and link URL.
            UiAd ad = mAds.get(position);
            return AdFragment.newInstance(ad.getTitle(), ad.getImageUrl(), ad.getLinkUrl());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAds.get(position).getTitle();
        }
    }
}
