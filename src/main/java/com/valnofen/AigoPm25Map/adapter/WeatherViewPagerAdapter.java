/*
 * Supplies one page per area to a weather ViewPager by recycling four inflated page views, chosen
 * by position modulo four, each carrying a ViewHolder as its tag. Callers push the area list,
 * weather map and warning map through the notifyDataSetChanged overloads. Because getItemPosition
 * returns POSITION_NONE, every notify rebuilds pages through instantiateItem and refreshView,
 * which fills either the full weather layout or a dashed placeholder layout. Each ViewHolder also
 * drives pull-to-refresh for its page and receives weather load callbacks, writing the new weather
 * into the shared map and re-rendering itself. Delete mode, the pending scroll target and the
 * current page index are adapter-wide fields, so setPosition must follow the pager's current page
 * for the current-page helpers to act on the right view.
 */
package com.valnofen.AigoPm25Map.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.weather.WeatherActivity;
import com.valnofen.AigoPm25Map.business.core.weather.OnWeatherLoadListener;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;
import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WarnMsg;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Weather;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureDay;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureHour;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.AigoPm25Map.util.ErrorReason;
import com.valnofen.AigoPm25Map.util.ToastUtil;
import com.valnofen.AigoPm25Map.util.UiUtil;
import com.valnofen.AigoPm25Map.util.WarnIconId;
import com.valnofen.AigoPm25Map.util.WeatherIconId;
import com.valnofen.AigoPm25Map.util.WidgetFactory;
import com.valnofen.AigoPm25Map.view.CustomFlowLayout;
import com.valnofen.AigoPm25Map.view.CustomPullRefreshLayout;
import com.valnofen.AigoPm25Map.view.CustomScrollViewNew;
import com.valnofen.AigoPm25Map.view.amazing_progressbar.CircularProgressBar;
import com.valnofen.chart_line.BeautifulChartLineView;
import com.valnofen.chart_line.ChartLineObject;
import com.velnozo.ln.Ln;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 天气activity 主页面适配器
 *
 */
public class WeatherViewPagerAdapter extends PagerAdapter {
    private static final String TAG = WeatherViewPagerAdapter.class.getSimpleName();

    /**
     * 滚动到顶部
     */
    public static final int SCROLL_FOCUS_TOP = 1;
    /**
     * 滚动到底部
     */
    public static final int SCROLL_FOCUS_BOTTOM = 2;
    /**
     * 不移动类型
     */
    public static final int SCROLL_FOCUS_NOT_MOVE = 3;

    /**
     * Weather per area id, replaced by each notifyDataSetChanged call; getWeather looks pages up
     * here by their area's id, and onLoadSuccess writes freshly loaded weather into this same map
     * object.
     */
    private Map<String, Weather> mAllWeathers;

    /**
     * Warning message per area id; when null, refreshView hides the warning button and unread dot
     * on every page it renders.
     */
    private Map<String, WarnMsg> mAllWarnsMsg;

    /**
     * Areas in page order; its size is the page count, so a null list gives zero pages.
     */
    private List<Area> mAreas;

    /**
     * Index of the page the pager currently shows, set only through setPosition; hideClear,
     * refreshWidget, notifyCurrentPage, refreshLocationFinish, isNeedHideActionbar, the warning
     * click and the distance check in the areaId notify overload all read it.
     */
    private int mPosition;

    /**
     * Host activity, used as inflater and preference context and for resources, plus the blur,
     * action bar, device name and location refresh callbacks.
     */
    private WeatherActivity mActivity;

    /**
     * True while tag widgets show their delete buttons; one flag for the whole adapter, so a long
     * press on any page blocks normal tag clicks on every page until hideClear runs or a page's
     * last tag is deleted.
     */
    private boolean mIsDeleting;

    private SimpleDateFormat mSimpleDateFormatWeek = new SimpleDateFormat("E");

    /**
     * Replaced in the constructor by the four holders that match views index for index.
     */
    private ViewHolder[] mHolder = new ViewHolder[4];

    /**
     * Receives the tag, Bluetooth, password, add, PM2.5 and warning taps from every page.
     */
    private OnWidgetStateChangedListener widgetListener;

    /**
     * Singleton the holders use to reload weather and to read it back after a successful load.
     */
    private WeatherModule mWeatherModule;

    /**
     * Scroll target applied by the next refreshView, one of the SCROLL_FOCUS constants; scrollTo
     * resets it to SCROLL_FOCUS_TOP right after scheduling, so a NOT_MOVE or BOTTOM request
     * affects only the next render.
     */
    private int mVisibleScrollPosition = SCROLL_FOCUS_NOT_MOVE;

    /**
     * The only four page views the adapter ever uses; page p is shown in views[p % 4], so pages 1
     * and 5 share one view.
     */
    private View[] views;

    /**
     * Cached value of the isOpen preference, read again on each initView.
     */
    private Boolean mIsOpen;

    /**
     * 小部件事件监听者
     */
    public interface OnWidgetStateChangedListener {
        /**
         * 标签点击事件
         *
         * @param livingIndex 生活指数
         */
        public void onWidgetClickListener(View view, Area area, LivingIndex livingIndex);

        /**
         * 标签长按事件
         *
         * @param livingIndex 生活指数
         */
        public void onWidgetLongClickListener(View view, Area area, LivingIndex livingIndex);

        /**
         * 标签删除按钮事件
         *
         * @param livingIndex 生活指数
         */
        public void onWidgetClearClickListener(View view, Area area, LivingIndex livingIndex);

        /**
         * 标签添加按钮事件
         */
        public void onWidgetAddClickListener(View view, Area area);

        /**
         * 蓝牙按钮事件
         */
        public void onWidgetBtClickListener(View view, Area area);

        /**
         * 口令按钮事件
         */
        public void onWidgetKtClickListener(View view, Area area);

        /**
         * PM2.5 点击事件
         */
        public void onWidgetPm25ClickListener(View view, Area area);

        /**
         * 预警点击事件
         */
        void onWarnClickListener(View view, Area area);
    }

    /**
     * Inflates four copies of the page layout up front and binds each to its own ViewHolder
     * through setTag, so every later lookup reads the holder back from the view's tag instead of
     * searching the layout again.
     */
    public WeatherViewPagerAdapter(WeatherActivity activity, OnWidgetStateChangedListener listener) {
        this.mActivity = activity;
        this.widgetListener = listener;
        this.mWeatherModule = WeatherModule.getInstance();
        View view1;
        View view2;
        View view3;
        View view4;
        ViewHolder viewHolder1;
        ViewHolder viewHolder2;
        ViewHolder viewHolder3;
        ViewHolder viewHolder4;
        LayoutInflater flater = LayoutInflater.from(mActivity);
        view1 = flater.inflate(R.layout.sub_2_viewpager_item, null);
        view2 = flater.inflate(R.layout.sub_2_viewpager_item, null);
        view3 = flater.inflate(R.layout.sub_2_viewpager_item, null);
        view4 = flater.inflate(R.layout.sub_2_viewpager_item, null);

        viewHolder1 = new ViewHolder(view1);
        viewHolder2 = new ViewHolder(view2);
        viewHolder3 = new ViewHolder(view3);
        viewHolder4 = new ViewHolder(view4);

        view1.setTag(viewHolder1);
        view2.setTag(viewHolder2);
        view3.setTag(viewHolder3);
        view4.setTag(viewHolder4);

        this.views = new View[]{view1, view2, view3, view4};
        this.mHolder = new ViewHolder[]{viewHolder1, viewHolder2, viewHolder3, viewHolder4};
    }

    /**
     * Writes the given name and connection text into the Bluetooth widget of every page; holders
     * whose btView is still null, because neither initWidgetView nor initViewWithOutData has run
     * for them yet, are skipped.
     */
    public void updateBtViewText(String name, String connect) {
        for (int i = 0; i < mHolder.length; i++) {
            if (mHolder[i].btView != null) {
                TextView tv_bt_name = (TextView) mHolder[i].btView.findViewById(R.id.tv_bt_is_name);
                TextView tv_bt_name_connect = (TextView) mHolder[i].btView.findViewById(R.id.tv_bt_is_connect);
                tv_bt_name.setText(name);
                tv_bt_name_connect.setText(connect);
            }
        }
    }

    @Override
    public int getCount() {
        return mAreas == null ? 0 : mAreas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-instantiate every page on each
        // notifyDataSetChanged, which is how new weather reaches the views through instantiateItem
        // and refreshView.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the recycled view for this position and fills it for the area at that position
        // before attaching it.
        View view = getView(position);
        if (mAreas != null) {
            Area area = getArea(position);
            refreshView(area, view, position);
        }
        // The recycled view may still be attached from another position, so it is removed before
        // being added; adding a view that already has a parent throws IllegalStateException.
        container.removeView(view);
        container.addView(view);
        return view;
    }

    private View getView(int position) {
        // Four views cycle across pages: position 6 gives 6 % 4 = 2, the third view.
        int which_view = position % 4;
        return views[which_view];
    }

    private Area getArea(int position) {
        // Throws if position is outside mAreas; callers such as notifyCurrentPage and
        // refreshWidget rely on mPosition being a valid index.
        return mAreas.get(position);
    }

    private Weather getWeather(int position) {
        // Returns null when the map has no entry for the area's id, which refreshView turns into
        // the placeholder layout.
        return mAllWeathers.get(getArea(position).getId());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the same recycled view instantiateItem chose for this position, so views are
        // reused across pages rather than discarded.
        int which_view = position % 4;
        container.removeView(views[which_view]);
    }

    /**
     * 刷新界面
     */
    public void refreshView(Area area, View view, int position) {
        // Ignores null arguments and positions outside the area list, so a stale position after
        // the list shrinks does nothing.
        if (area == null || view == null || position < 0 || position >= this.mAreas.size()) {
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Resets the pull-to-refresh header and ends any refresh in progress, since the view may
        // have been left mid-pull by the page it showed before.
        viewHolder.pullToRefreshLayout.initLayout();
        viewHolder.pullToRefreshLayout.refreshFinish();
        // The background images may have been shifted sideways while the view served another page;
        // translation is cleared so the new page starts unshifted.
        viewHolder.imageViewBg.setTranslationX(0);
        viewHolder.imageViewBlur.setTranslationX(0);
        // The holder remembers which area and index it now shows; its refresh and load callbacks
        // use these to reload and re-render the right page.
        viewHolder.areaId = area.getId();
        viewHolder.position = position;
        // With a warning map present, refreshWarnMsg shows or hides the button from this area's
        // entry, and a missing entry hides it.
        if (this.mAllWarnsMsg != null) {
            WarnMsg warnMsg = this.mAllWarnsMsg.get(area.getId());
            refreshWarnMsg(warnMsg, viewHolder);
        } else {
            viewHolder.warnMsg.setVisibility(View.INVISIBLE);
            viewHolder.warmMsgUnRead.setVisibility(View.INVISIBLE);
        }
        // 显示数据
        if (this.mAllWeathers != null) {
            // Real weather gets the full layout; a missing map or a missing entry for this area
            // gets the dashed placeholder layout.
            Weather weather = getWeather(position);
            if (weather != null) {
                initView(area, view, position, weather, viewHolder);
            } else {
                initViewWithOutData(area, view, position);
            }
        } else {
            initViewWithOutData(area, view, position);
        }

        // Every page render also calls the activity's initDeviceName, then applies and consumes
        // the pending scroll target.
        mActivity.initDeviceName();
        scrollTo(mVisibleScrollPosition, viewHolder);
    }

    /**
     * 滚动到。scroll
     *
     * @param target
     */
    private void scrollTo(final int target, final ViewHolder viewHolder) {
        // The scroll runs 500 ms later through a Handler bound to the calling thread's Looper;
        // SCROLL_FOCUS_NOT_MOVE matches neither case and leaves the scroll where it is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (target) {
                    case SCROLL_FOCUS_TOP:
                        viewHolder.scrollView
                                .fullScroll(View.FOCUS_UP);
                        break;
                    case SCROLL_FOCUS_BOTTOM:
                        viewHolder.scrollView.fullScroll(View.FOCUS_DOWN);
                        break;
                }
            }
        }, 500);
        // The target is reset as soon as the scroll is scheduled, so the next render scrolls to
        // the top unless a caller sets another target first; the runnable keeps its own copy of
        // target.
        mVisibleScrollPosition = SCROLL_FOCUS_TOP;
    }

    /**
     * Shows the warning button with a background chosen by level through WarnIconId and the
     * category as text; the unread dot stays visible only when isWarned is false. A null message
     * hides both.
     */
    private void refreshWarnMsg(WarnMsg warnMsg, ViewHolder viewHolder) {
        if (warnMsg != null) {
            viewHolder.warnMsg.setVisibility(View.VISIBLE);
            viewHolder.warmMsgUnRead.setVisibility(View.VISIBLE);
            viewHolder.warnMsg.setBackgroundResource(WarnIconId.getWarnMsgIcon(warnMsg.getLevel()));
            viewHolder.warnMsg.setText(warnMsg.getCategory());
            if (warnMsg.isWarned()) { // 已读
                viewHolder.warmMsgUnRead.setVisibility(View.INVISIBLE);
            } else { // 未读
                viewHolder.warmMsgUnRead.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.warnMsg.setVisibility(View.INVISIBLE);
            viewHolder.warmMsgUnRead.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化有数据界面
     */
    private void initView(final Area area, View view, int position, Weather weather, final ViewHolder viewHolder) {
        // The isOpen preference lets the red dot appear only on the first render while it is
        // false: the dot is shown and the preference is set to true at once, so later renders hide
        // it.
        mIsOpen = SPreferences.getBoolean(mActivity, "isOpen", false);
        if (mIsOpen) {
            viewHolder.mImagePoint.setVisibility(View.GONE);
        } else {
            viewHolder.mImagePoint.setVisibility(View.VISIBLE);
            SPreferences.putBoolean(mActivity, "isOpen", true);
        }
        // 实时天气
        viewHolder.textViewTemp.setText("" + (int) weather.getTemp());
        // Wind text is the direction followed by the level and the 级 unit.
        viewHolder.wind.setText(weather.getWind().getDirection() + weather.getWind().getLevel() + "级");
        // The int casts truncate temperatures to whole degrees, so 23.7 shows as 23° and -2.5 as
        // -2°.
        viewHolder.minTemp.setText((int) weather.getMinTemp() + "°");
        viewHolder.maxTemp.setText((int) weather.getMaxTemp() + "°");

        viewHolder.pm25Parent.setVisibility(View.VISIBLE);
        // The value is truncated to an integer for display; the level text from getPm25Level is
        // then overwritten by the band chosen below.
        viewHolder.pm25.setText((int) weather.getPm25() + "");
        viewHolder.pm25Level.setText(weather.getPm25Level());
        // Bands: 0–50 优, 51–100 良, 101–150 light, 151–200 moderate, 201–300 heavy, above 300
        // severe pollution, each with its own colour shape; e.g. 120 gets the f6950b shape and
        // 轻度污染. Values matching no branch, such as negatives, keep the getPm25Level text and leave
        // the icon background unchanged.
        if (weather.getPm25() >= 0 && weather.getPm25() <= 50) {
            viewHolder.pm25Icon.setBackgroundResource(R.drawable.shape_rect_round_9ac842);
            viewHolder.pm25Level.setText("优");
        } else if (weather.getPm25() >= 51 && weather.getPm25() <= 100) {
            viewHolder.pm25Icon.setBackgroundResource(R.drawable.shape_rect_round_efd600);
            viewHolder.pm25Level.setText("良");
        } else if (weather.getPm25() >= 101 && weather.getPm25() <= 150) {
            viewHolder.pm25Icon.setBackgroundResource(R.drawable.shape_rect_round_f6950b);
            viewHolder.pm25Level.setText("轻度污染");
        } else if (weather.getPm25() >= 151 && weather.getPm25() <= 200) {
            viewHolder.pm25Icon.setBackgroundResource(R.drawable.shape_rect_round_f63d0b);
            viewHolder.pm25Level.setText("中度污染");
        } else if (weather.getPm25() >= 201 && weather.getPm25() <= 300) {
            viewHolder.pm25Icon.setBackgroundResource(R.drawable.shape_rect_round_bf084d);
            viewHolder.pm25Level.setText("重度污染");
        } else if (weather.getPm25() > 300) {
            viewHolder.pm25Icon.setBackgroundResource(R.drawable.shape_rect_round_63034e);
            viewHolder.pm25Level.setText("严重污染");
        }
        // Tapping the PM2.5 block also dismisses the red dot by setting the preference, then
        // forwards the tap with this page's area.
        viewHolder.pm25Parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.mImagePoint.setVisibility(View.GONE);
                SPreferences.putBoolean(mActivity, "isOpen", true);
                widgetListener.onWidgetPm25ClickListener(v, area);
            }
        });
        viewHolder.weather.setText(weather.getWeatherName());
        // WeatherIconId maps the weather status to the drawable for the current-conditions icon.
        viewHolder.imageViewWeatherIcon.setImageResource(WeatherIconId.getWeatherIcon(weather.getWeatherStatue()));

        // 背景
        if (weather.getWallpaperUrl() != null && weather.getWallpaperUrl().isEmpty()) {
            weather.setWallpaperUrl(null);
        }


        // Blur layer opacity follows the current scroll offset through UiUtil.getAlpha, so a
        // recycled page starts with the blur level matching its scroll position.
        viewHolder.imageViewBlur.setAlpha(UiUtil.getAlpha(viewHolder.scrollView.getT(), viewHolder.scrollView));

        if (weather.getWallpaperUrl() != null && !weather.getWallpaperUrl().isEmpty()) {
            // Slot 0 receives the sharp wallpaper and slot 1 the blurred one; the two loads finish
            // in any order, and whichever listener completes second sees both slots filled and
            // applies both images.
            final Bitmap[] bitmaps = new Bitmap[2];
            // Sharp wallpaper load; a failure or cancel here resets both layers to the bundled
            // defaults, even if the blurred image already arrived.
            ImageLoader.getInstance().loadImage(UiUtil.getImage(weather.getWallpaperUrl()), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    viewHolder.imageViewBg.setImageResource(R.drawable.default_wallpaper);
                    viewHolder.imageViewBlur.setImageResource(R.drawable.default_wallpaper_blur);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    bitmaps[0] = bitmap;
                    if (bitmaps[0] != null && bitmaps[1] != null) {
                        // The current background drawable becomes the first layer of a
                        // TransitionDrawable, so the new wallpaper cross-fades in over 500 ms
                        // instead of replacing the old one abruptly.
                        Drawable[] drawableList = new Drawable[2];
                        drawableList[0] = viewHolder.imageViewBg.getDrawable();
                        drawableList[1] = new BitmapDrawable(mActivity.getResources(), bitmaps[0]);

                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawableList);
                        viewHolder.imageViewBg.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(500);
                        viewHolder.imageViewBlur.setImageBitmap(bitmaps[1]);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    viewHolder.imageViewBg.setImageResource(R.drawable.default_wallpaper);
                    viewHolder.imageViewBlur.setImageResource(R.drawable.default_wallpaper_blur);
                }
            });

            // Blurred wallpaper load, sharing the bitmaps array with the load above; its failure
            // or cancel also restores both defaults.
            ImageLoader.getInstance().loadImage(UiUtil.getBlurImage(weather.getWallpaperUrl()), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    viewHolder.imageViewBg.setImageResource(R.drawable.default_wallpaper);
                    viewHolder.imageViewBlur.setImageResource(R.drawable.default_wallpaper_blur);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Same completion rule as the sharp load: the transition runs only once both
                    // slots hold a bitmap.
                    bitmaps[1] = bitmap;
                    if (bitmaps[0] != null && bitmaps[1] != null) {
                        Drawable[] drawableList = new Drawable[2];
                        drawableList[0] = viewHolder.imageViewBg.getDrawable();
                        drawableList[1] = new BitmapDrawable(mActivity.getResources(), bitmaps[0]);

                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawableList);
                        viewHolder.imageViewBg.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(500);
                        viewHolder.imageViewBlur.setImageBitmap(bitmaps[1]);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    viewHolder.imageViewBg.setImageResource(R.drawable.default_wallpaper);
                    viewHolder.imageViewBlur.setImageResource(R.drawable.default_wallpaper_blur);
                }
            });
        } else {
            // 恢复默认background
            viewHolder.imageViewBg.setImageResource(R.drawable.default_wallpaper);
            // Without a usable URL both layers go back to the default wallpapers, so a recycled
            // view does not keep the previous area's image.
            viewHolder.imageViewBlur.setImageResource(R.drawable.default_wallpaper_blur);
        }

        // 逐小时天气
        if (weather.getWeatherFutureHours() != null) {
            // Builds one chart point per forecast hour from its time, weather name and truncated
            // temperature.
            viewHolder.beautifulChartLineView.setVisibility(View.VISIBLE);
            List<ChartLineObject> chartLineObjects = new ArrayList<>();
            // The break test runs after each add and before i is incremented, so at most seven
            // hours are charted: the point added while i is 6 triggers the break.
            int i = 0;
            for (WeatherFutureHour futureHour : weather.getWeatherFutureHours()) {
                ChartLineObject chartLineObject = new ChartLineObject();
                chartLineObject.setDate(futureHour.getTime());
                chartLineObject.setText(futureHour.getWeatherName());
                chartLineObject.setValue((int) futureHour.getTemp());
                chartLineObjects.add(chartLineObject);
                if (i > 5) {
                    break;
                }
                i++;
            }
            // Only a non-empty list is passed to setData; an empty list leaves the chart visible
            // with no new data set.
            if (chartLineObjects.size() > 0) {
                viewHolder.beautifulChartLineView.setData(chartLineObjects);
            }
        } else {
            // A null hour list hides the chart and clears its data.
            viewHolder.beautifulChartLineView.setVisibility(View.GONE);
            viewHolder.beautifulChartLineView.setData(null);
        }

        // 未来5日天气
        List<WeatherFutureDay> weatherFutureDays = weather.getWeatherFutureDays();
        // Up to five forecast rows are filled from the first five days; row n is shown only when
        // the list has at least n entries, so a three-day list shows rows 1–3 and hides rows 4 and
        // 5. A null list hides the whole forecast block.
        if (weatherFutureDays != null) {
            viewHolder.futureDay.setVisibility(View.VISIBLE);
            if (weatherFutureDays != null && weatherFutureDays.size() > 0) {
                viewHolder.day1.setVisibility(View.VISIBLE);
                WeatherFutureDay weatherFutureDay = weatherFutureDays.get(0);
                // UiUtil.getWeek turns the date into the weekday label; a null or empty wind
                // direction shows 无风 instead of direction and level.
                viewHolder.textViewDay1.setText(UiUtil.getWeek(weatherFutureDay.getDate()));
                if (weatherFutureDay.getDayWind().getDirection() != null && !weatherFutureDay.getDayWind().getDirection().isEmpty()) {
                    viewHolder.textViewDay1Wind.setText(weatherFutureDay.getDayWind().getDirection() + weatherFutureDay.getDayWind().getLevel() + "级");
                } else {
                    viewHolder.textViewDay1Wind.setText("无风");
                }
                viewHolder.textViewDay1Temp.setText((int) weatherFutureDay.getMinTemp() + "° ~ " + (int) weatherFutureDay.getMaxTemp() + "°");
                viewHolder.imageViewDay1WeatherIcon.setImageResource(WeatherIconId.getWeatherIcon(weatherFutureDay.getDayStatus()));
            } else {
                viewHolder.day1.setVisibility(View.GONE);
            }


            // Second row reads index 1 under the same rules as the first.
            if (weatherFutureDays != null && weatherFutureDays.size() > 1) {
                viewHolder.day2.setVisibility(View.VISIBLE);
                WeatherFutureDay weatherFutureDay = weatherFutureDays.get(1);
                viewHolder.textViewDay2.setText(UiUtil.getWeek(weatherFutureDay.getDate()));
                if (weatherFutureDay.getDayWind().getDirection() != null && !weatherFutureDay.getDayWind().getDirection().isEmpty()) {
                    viewHolder.textViewDay2Wind.setText(weatherFutureDay.getDayWind().getDirection() + weatherFutureDay.getDayWind().getLevel() + "级");
                } else {
                    viewHolder.textViewDay2Wind.setText("无风");
                }
                viewHolder.textViewDay2Temp.setText((int) weatherFutureDay.getMinTemp() + "° ~ " + (int) weatherFutureDay.getMaxTemp() + "°");
                viewHolder.imageViewDay2WeatherIcon.setImageResource(WeatherIconId.getWeatherIcon(weatherFutureDay.getDayStatus()));
            } else {
                viewHolder.day2.setVisibility(View.GONE);
            }

            // Third row reads index 2; entries past index 4 are never shown.
            if (weatherFutureDays != null && weatherFutureDays.size() > 2) {
                viewHolder.day3.setVisibility(View.VISIBLE);
                WeatherFutureDay weatherFutureDay = weatherFutureDays.get(2);
                viewHolder.textViewDay3.setText(UiUtil.getWeek(weatherFutureDay.getDate()));
                if (weatherFutureDay.getDayWind().getDirection() != null && !weatherFutureDay.getDayWind().getDirection().isEmpty()) {
                    viewHolder.textViewDay3Wind.setText(weatherFutureDay.getDayWind().getDirection() + weatherFutureDay.getDayWind().getLevel() + "级");
                } else {
                    viewHolder.textViewDay3Wind.setText("无风");
                }
                viewHolder.textViewDay3Temp.setText((int) weatherFutureDay.getMinTemp() + "° ~ " + (int) weatherFutureDay.getMaxTemp() + "°");
                viewHolder.imageViewDay3WeatherIcon.setImageResource(WeatherIconId.getWeatherIcon(weatherFutureDay.getDayStatus()));
            } else {
                viewHolder.day3.setVisibility(View.GONE);
            }


            if (weatherFutureDays != null && weatherFutureDays.size() > 3) {
                viewHolder.day4.setVisibility(View.VISIBLE);
                WeatherFutureDay weatherFutureDay = weatherFutureDays.get(3);
                viewHolder.textViewDay4.setText(UiUtil.getWeek(weatherFutureDay.getDate()));
                if (weatherFutureDay.getDayWind().getDirection() != null && !weatherFutureDay.getDayWind().getDirection().isEmpty()) {
                    viewHolder.textViewDay4Wind.setText(weatherFutureDay.getDayWind().getDirection() + weatherFutureDay.getDayWind().getLevel() + "级");
                } else {
                    viewHolder.textViewDay4Wind.setText("无风");
                }
                viewHolder.textViewDay4Temp.setText((int) weatherFutureDay.getMinTemp() + "° ~ " + (int) weatherFutureDay.getMaxTemp() + "°");
                viewHolder.imageViewDay4WeatherIcon.setImageResource(WeatherIconId.getWeatherIcon(weatherFutureDay.getDayStatus()));
            } else {
                viewHolder.day4.setVisibility(View.GONE);
            }

            if (weatherFutureDays != null && weatherFutureDays.size() > 4) {
                viewHolder.day5.setVisibility(View.VISIBLE);
                WeatherFutureDay weatherFutureDay = weatherFutureDays.get(4);
                viewHolder.textViewDay5.setText(UiUtil.getWeek(weatherFutureDay.getDate()));
                if (weatherFutureDay.getDayWind().getDirection() != null && !weatherFutureDay.getDayWind().getDirection().isEmpty()) {
                    viewHolder.textViewDay5Wind.setText(weatherFutureDay.getDayWind().getDirection() + weatherFutureDay.getDayWind().getLevel() + "级");
                } else {
                    viewHolder.textViewDay5Wind.setText("无风");
                }
                viewHolder.textViewDay5Temp.setText((int) weatherFutureDay.getMinTemp() + "° ~ " + (int) weatherFutureDay.getMaxTemp() + "°");
                viewHolder.imageViewDay5WeatherIcon.setImageResource(WeatherIconId.getWeatherIcon(weatherFutureDay.getDayStatus()));
            } else {
                viewHolder.day5.setVisibility(View.GONE);
            }
        } else {
            // No forecast list at all hides the block containing all five rows.
            viewHolder.futureDay.setVisibility(View.GONE);
        }

        // widget
        initWidgetView(viewHolder, weather.getLivingIndexes(), area);
    }

    /**
     * 初始化标签
     */
    private void initWidgetView(final ViewHolder viewHolder, final List<LivingIndex> livingIndexes, final Area area) {
        // Rebuilds the tag strip from scratch in a fixed order: Bluetooth widget, password widget,
        // one widget per living index, and the add widget last. New Bluetooth and password views
        // are stored in the holder so updateBtViewText can reach them.
        viewHolder.flowLayout.removeAllViews();
        viewHolder.btView = WidgetFactory.getBtWidget(mActivity);
        viewHolder.ktView = WidgetFactory.getKtWidget(mActivity);
        View addWidget = WidgetFactory.getAddWidget(mActivity);
        viewHolder.flowLayout.addView(viewHolder.btView);
        viewHolder.flowLayout.addView(viewHolder.ktView);

        if (livingIndexes != null) {
            for (LivingIndex livingIndex : livingIndexes) {
                // Indexes for which WidgetFactory returns null get no widget. Each widget's delete
                // button carries its LivingIndex as tag, which the delete listener reads back, and
                // starts hidden.
                View view = WidgetFactory.getWidget(mActivity, livingIndex);
                if (view != null) {
                    View clear = view.findViewById(R.id.iv_clear);
                    clear.setTag(livingIndex);
                    clear.setVisibility(View.GONE);
                    viewHolder.flowLayout.addView(view);
                }
            }
        }
        viewHolder.flowLayout.addView(addWidget);

        /**
         * 标签长按事件
         */
        View.OnLongClickListener widgetOnLongClickListener = new View.OnLongClickListener() {
            // Enters delete mode only once: reports the press with the pressed view's tag, then
            // reveals delete buttons on this page. Returning false leaves the event unconsumed, so
            // the normal click also fires on release, but widgetOnClickListener then sees
            // mIsDeleting set and ignores it.
            @Override
            public boolean onLongClick(View v) {
                if (!mIsDeleting) {
                    mIsDeleting = true;
                    widgetListener.onWidgetLongClickListener(v, area, (LivingIndex) v.getTag());
                    // 显示删除按钮
                    showClear(viewHolder);
                }
                return false;
            }
        };
        /**
         * 标签删除按钮事件
         */
        View.OnClickListener widgetClearOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除标签
                LivingIndex livingIndex = (LivingIndex) v.getTag();
                // Deletes only after WeatherModule confirms removal for this area's id and the
                // index's id and add time; then the index leaves the list passed in, which is the
                // caller's list, and the strip child whose own tag equals the index is found.
                if (livingIndex != null) {
                    boolean isRemoved = WeatherModule.getInstance().removeLivingIndex(
                            area.getId(),
                            new DbLivingIndexObj(livingIndex.getId(), livingIndex.getAddTime())
                    );
                    if (isRemoved) {
                        livingIndexes.remove(livingIndex);
                        int count = viewHolder.flowLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View view = viewHolder.flowLayout.getChildAt(i);
                            LivingIndex tag = (LivingIndex) view.getTag();
                            if (tag != null && tag.equals(livingIndex)) {
                                // The listener gets the delete button as view and its tag as
                                // index, just before the widget is detached from the strip.
                                widgetListener.onWidgetClearClickListener(v, area, (LivingIndex) v.getTag());
                                viewHolder.flowLayout.removeView(view);
                                break;
                            }
                        }
                        // Deleting the last index leaves delete mode; otherwise the mode stays on
                        // so more tags can be removed.
                        if (livingIndexes.size() == 0) {
                            mIsDeleting = false;
                        }
                    }
                }
            }
        };
        /**
         * 标签点击事件
         */
        View.OnClickListener widgetOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordinary tag taps are ignored while delete mode is on, on any page.
                if (!mIsDeleting) {
                    widgetListener.onWidgetClickListener(v, area, (LivingIndex) v.getTag());
                }
            }
        };
        /**
         * 蓝牙按钮事件
         */
        View.OnClickListener widgetOnWidgetBtClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping Bluetooth, password or add first leaves delete mode and hides delete
                // buttons on the current page, then forwards the tap.
                hideClear();
                widgetListener.onWidgetBtClickListener(v, area);
            }
        };

        /**
         * 口令按钮事件
         */
        View.OnClickListener widgetOnWidgetKtClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideClear();
                widgetListener.onWidgetKtClickListener(v, area);
            }
        };

        /**
         * 标签添加按钮事件
         */
        View.OnClickListener widgetOnWidgetAddClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideClear();
                widgetListener.onWidgetAddClickListener(v, area);
            }
        };

        viewHolder.btView.setOnClickListener(widgetOnWidgetBtClickListener);
        viewHolder.ktView.setOnClickListener(widgetOnWidgetKtClickListener);
        addWidget.setOnClickListener(widgetOnWidgetAddClickListener);

        // Long-click, click and delete listeners go only to children whose layout contains an
        // iv_clear view; the Bluetooth, password and add widgets keep the listeners set just above
        // unless their layouts also contain one.
        int count = viewHolder.flowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewHolder.flowLayout.getChildAt(i);
            View clear = view.findViewById(R.id.iv_clear);
            if (clear != null) {
                view.setOnLongClickListener(widgetOnLongClickListener);
                view.setOnClickListener(widgetOnClickListener);
                clear.setOnClickListener(widgetClearOnclickListener);
            }
        }
    }

    /**
     * Rebuilds the tag strip of the current page from a new list without re-rendering the rest of
     * the page; it relies on mPosition being a valid index.
     */
    public void refreshWidget(List<LivingIndex> livingIndices) {
        View view = getView(mPosition);
        initWidgetView((ViewHolder) view.getTag(), livingIndices, getArea(mPosition));
    }

    /**
     * 初始化无数据界面
     */
    private void initViewWithOutData(Area area, View view, int position) {
        // Placeholder layout for an area without weather: scrolls to the top at once rather than
        // through the delayed scrollTo, restores the default wallpapers and shows dashes for every
        // value.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.scrollView.fullScroll(View.FOCUS_UP);
        // 恢复默认background
        viewHolder.imageViewBg.setImageResource(R.drawable.default_wallpaper);
        viewHolder.imageViewBlur.setImageResource(R.drawable.default_wallpaper_blur);
        viewHolder.imageViewBlur.setAlpha(UiUtil.getAlpha(viewHolder.scrollView.getT(), viewHolder.scrollView));

        viewHolder.textViewTemp.setText("--");
        viewHolder.maxTemp.setText("--");
        viewHolder.minTemp.setText("--");
        viewHolder.warnMsg.setVisibility(View.INVISIBLE);
        viewHolder.warmMsgUnRead.setVisibility(View.INVISIBLE);
        // The PM2.5 block is hidden outright rather than dashed.
        viewHolder.pm25Parent.setVisibility(View.GONE);
        viewHolder.weather.setText("--");
        viewHolder.wind.setText("--");
        viewHolder.textViewDay1Wind.setText("--");
        viewHolder.textViewDay1Temp.setText("-- ~ --");
        viewHolder.textViewDay2Wind.setText("--");
        viewHolder.textViewDay2Temp.setText("-- ~ --");
        viewHolder.textViewDay3Wind.setText("--");
        viewHolder.textViewDay3Temp.setText("-- ~ --");
        viewHolder.textViewDay4Wind.setText("--");
        viewHolder.textViewDay4Temp.setText("-- ~ --");
        viewHolder.textViewDay5Wind.setText("--");
        viewHolder.textViewDay5Temp.setText("-- ~ --");

        // The chart is emptied, and the tag strip gets only the Bluetooth, password and add
        // widgets, with no living-index tags; btView is refreshed so updateBtViewText still finds
        // it.
        viewHolder.beautifulChartLineView.setData(null);
        viewHolder.flowLayout.removeAllViews();
        viewHolder.btView = WidgetFactory.getBtWidget(mActivity);
        viewHolder.ktView = WidgetFactory.getKtWidget(mActivity);
        View addWidget = WidgetFactory.getAddWidget(mActivity);
        viewHolder.flowLayout.addView(viewHolder.btView);
        viewHolder.flowLayout.addView(viewHolder.ktView);
        viewHolder.flowLayout.addView(addWidget);
    }

    /**
     * 显示删除按钮
     */
    public void showClear(ViewHolder viewHolder) {
        // Reveals delete buttons only on children whose own tag is non-null, treating that tag as
        // a LivingIndex; untagged children such as those without an index are left alone.
        int count = viewHolder.flowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewHolder.flowLayout.getChildAt(i);
            LivingIndex tag = (LivingIndex) view.getTag();
            if (tag != null) {
                view.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
            }
        }
    }

    public void notifyDataSetChanged(
            List<Area> areas,
            Map<String, Weather> allWeathers,
            Map<String, WarnMsg> warnsMsg
    ) {
        // Defaults the scroll target to the top.
        notifyDataSetChanged(areas, allWeathers, warnsMsg, SCROLL_FOCUS_TOP);
    }

    /**
     * Jumps immediately, unlike scrollTo; an out-of-range position is ignored. Because views
     * repeat every four pages, the view scrolled is whichever page currently occupies position %
     * 4.
     */
    public void scrollToTop(int position) {
        if (position <= getCount() - 1 && position >= 0) {
            ((ViewHolder) getView(position).getTag()).scrollView.setScrollY(0);
        }
    }

    public void notifyWarnMsgChanged(Map<String, WarnMsg> allWarnsMsg) {
        // Updates warnings in place on all four views without a full notify; a view whose area has
        // no key in the new map keeps the warning it already showed.
        mAllWarnsMsg = allWarnsMsg;
        for (View view : views) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (allWarnsMsg.containsKey(viewHolder.areaId)) {
                refreshWarnMsg(allWarnsMsg.get(viewHolder.areaId), viewHolder);
            }
        }
    }

    public void notifyDataSetChanged(
            List<Area> areas,
            Map<String, Weather> allWeathers,
            Map<String, WarnMsg> warnsMsg,
            int scrollPosition
    ) {
        // Stores the new data and scroll target, then the base notify re-instantiates every page
        // because of POSITION_NONE.
        this.mVisibleScrollPosition = scrollPosition;
        this.mAreas = areas;
        this.mAllWeathers = allWeathers;
        this.mAllWarnsMsg = warnsMsg;
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(
            String areaId,
            List<Area> areas,
            Map<String, Weather> allWeathers,
            Map<String, WarnMsg> warnsMsg
    ) {
        // Defaults the scroll target to the top and defers to the areaId overload with its
        // distance check.
        notifyDataSetChanged(areaId, areas, allWeathers, warnsMsg, SCROLL_FOCUS_TOP);
    }

    public void notifyCurrentPage() {
        // Re-renders the current page directly, applying the pending scroll target.
        refreshView(getArea(mPosition), getView(mPosition), mPosition);
    }

    public void notifyPage(int mPosition) {
        // The parameter shadows the field, so this re-renders the given page, not the current one.
        refreshView(getArea(mPosition), getView(mPosition), mPosition);
    }

    public int refreshLocationFinish() {
        // Ends the pull-to-refresh only when the current page is index 0 and returns what
        // refreshFinish returns; any other page returns 0 without touching a view.
        if (mPosition == 0) {
            return ((ViewHolder) getView(mPosition).getTag()).pullToRefreshLayout.refreshFinish();
        } else {
            return 0;
        }
    }

    public void notifyDataSetChanged(
            String areaId,
            List<Area> areas,
            Map<String, Weather> allWeathers,
            Map<String, WarnMsg> warnsMsg,
            int scrollPosition
    ) {
        // Data fields are updated even when the notify below is skipped, so the next render of any
        // page uses the new data. An areaId not found in the list leaves areaIndex at 0.
        this.mVisibleScrollPosition = scrollPosition;
        this.mAreas = areas;
        this.mAllWeathers = allWeathers;
        this.mAllWarnsMsg = warnsMsg;
        int areaIndex = 0;
        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            if (area.getId().equals(areaId)) {
                areaIndex = i;
                break;
            }
        }

        /*
         * 如果需要操作的页面被偏移，禁止操作。
         */
        if (Math.abs(areaIndex - mPosition) <= 2) {
            // Notifies only when the changed area is within two pages of the current one: current
            // 3 and area 5 differ by 2 and notify, area 6 differs by 3 and does not.
            super.notifyDataSetChanged();
        }
    }

    public void setPosition(int position) {
        // The current-page helpers all index by this value, so it has to follow the pager's
        // selected page.
        this.mPosition = position;
    }

    public void hideClear() {
        // Clears delete mode for the whole adapter but hides delete buttons only in the view for
        // mPosition % 4; other pages' buttons stay until their strip is rebuilt.
        mIsDeleting = false;
        int which_view = mPosition % 4;
        ViewHolder viewHolder = (ViewHolder) views[which_view].getTag();
        int count = viewHolder.flowLayout.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = viewHolder.flowLayout.getChildAt(i);
            LivingIndex tag = (LivingIndex) view.getTag();
            if (tag != null) {
                view.findViewById(R.id.iv_clear).setVisibility(View.GONE);
            }
        }
        Ln.d("hideClear");
    }

    public boolean isDeleting() {
        return mIsDeleting;
    }

    public boolean isNeedHideActionbar() {
        // True when the current page's blur opacity exceeds 0.9, the same threshold that triggers
        // onBlur while scrolling.
        View view = getView(mPosition);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        return (UiUtil.getAlpha(viewHolder.scrollView.getT(), viewHolder.scrollView)) > 0.9f;
    }

    public void onPageSelected(int position) {
        // A page change resets the scroll target, then syncs the activity's blur state with the
        // selected page's scroll: above 0.9 blurs, below 0.1 unblurs, anything between leaves the
        // activity as it is.
        mVisibleScrollPosition = SCROLL_FOCUS_TOP;
        if (views != null) {
            View view = getView(position);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            float alpha = UiUtil.getAlpha(viewHolder.scrollView.getT(), viewHolder.scrollView);
            if (alpha > 0.9f) {
                mActivity.onBlur();
            } else if (alpha < 0.1f) {
                mActivity.onUnBlur();
            }
        }
    }

    /**
     * Holds the widgets of one recycled page and acts as both its pull-to-refresh listener and the
     * weather load listener for reloads it starts; areaId and position are rewritten by
     * refreshView each time the view is reused.
     */
    class ViewHolder implements CustomPullRefreshLayout.RefreshListener,
            OnWeatherLoadListener {
        private View view;
        public String areaId;
        public int position;

        public CustomPullRefreshLayout pullToRefreshLayout;
        public TextView headerText;
        public CircularProgressBar headerLoading;
        /**
         * Last blur state this page reported to the activity, used so onBlur and onUnBlur fire
         * only on a change.
         */
        private boolean isBlur;

        
        public CustomScrollViewNew scrollView;
        public ImageView imageViewWeatherIcon;
        public TextView textViewTemp;
        public TextView weather;
        public TextView wind;
        public TextView minTemp;
        public TextView maxTemp;
        public TextView pm25;
        public TextView pm25Level;
        public ImageView pm25Icon;
        private ImageView mImagePoint;
        public View pm25Parent;
        public Button warnMsg;// 天气预警
        public ImageView warmMsgUnRead;//天气预警消息提示
        public ImageView imageViewBg;
        public ImageView imageViewBlur;
        public BeautifulChartLineView beautifulChartLineView;
        public View futureDay;
        public View day1;
        public TextView textViewDay1;
        public ImageView imageViewDay1WeatherIcon;
        public TextView textViewDay1Wind;
        public TextView textViewDay1Temp;
        public View day2;
        public TextView textViewDay2;
        public ImageView imageViewDay2WeatherIcon;
        public TextView textViewDay2Wind;
        public TextView textViewDay2Temp;
        public View day3;
        public TextView textViewDay3;
        public ImageView imageViewDay3WeatherIcon;
        public TextView textViewDay3Wind;
        public TextView textViewDay3Temp;
        public View day4;
        public TextView textViewDay4;
        public ImageView imageViewDay4WeatherIcon;
        public TextView textViewDay4Wind;
        public TextView textViewDay4Temp;
        public View day5;
        public TextView textViewDay5;
        public ImageView imageViewDay5WeatherIcon;
        public TextView textViewDay5Wind;
        public TextView textViewDay5Temp;
        public CustomFlowLayout flowLayout;
        /**
         * Replaced by initWidgetView and initViewWithOutData on every render; null until the
         * first.
         */
        private View btView;
        private View ktView;


        public ViewHolder(View view) {
            this.view = view;
            // Registers this holder as the refresh listener and tells the layout which child ids
            // are the scroll content and the header.
            this.pullToRefreshLayout = (CustomPullRefreshLayout) view.findViewById(R.id.ptl_2_home_root);
            this.pullToRefreshLayout.setRefreshListener(this);
            this.pullToRefreshLayout.setContentId(R.id.sv_2_home);
            this.pullToRefreshLayout.setHeaderId(R.id.header);
            this.headerText = (TextView) view.findViewById(R.id.header_text);
            this.headerLoading = (CircularProgressBar) view.findViewById(R.id.header_loading);

            this.scrollView = (CustomScrollViewNew) view.findViewById(R.id.sv_2_home);
            this.imageViewWeatherIcon = (ImageView) view.findViewById(R.id.iv_2_home_weather_icon);
            this.textViewTemp = (TextView) view.findViewById(R.id.tv_2_home_temp);
            this.weather = (TextView) view.findViewById(R.id.tv_2_home_weather);
            this.wind = (TextView) view.findViewById(R.id.tv_2_home_wind);
            this.minTemp = (TextView) view.findViewById(R.id.tv_2_home_temp_min);
            this.maxTemp = (TextView) view.findViewById(R.id.tv_2_home_temp_max);
            this.pm25 = (TextView) view.findViewById(R.id.tv_2_home_pm25);
            this.pm25Level = (TextView) view.findViewById(R.id.tv_2_home_pm25_level);
            this.pm25Icon = (ImageView) view.findViewById(R.id.iv_2_home_pm25);
            //小红点提示
            mImagePoint = (ImageView) view.findViewById(R.id.iv_2_home_warn_msg);
            this.pm25Parent = view.findViewById(R.id.rl_2_home_pm25);
            this.warnMsg = (Button) view.findViewById(R.id.bt_2_home_warn_msg);
            this.warmMsgUnRead = (ImageView) view.findViewById(R.id.iv_2_home_warn_msg_un_read);
            this.imageViewBg = (ImageView) view.findViewById(R.id.iv_2_home_bg);
            this.imageViewBlur = (ImageView) view.findViewById(R.id.iv_2_home_blur);
            this.beautifulChartLineView = (BeautifulChartLineView) view.findViewById(R.id.beautiful_line);
            this.futureDay = view.findViewById(R.id.ll_future_day);
            this.day1 = view.findViewById(R.id.ll_2_day_1);
            this.textViewDay1 = (TextView) view.findViewById(R.id.tv_2_home_day_1);
            this.imageViewDay1WeatherIcon = (ImageView) view.findViewById(R.id.iv_2_home_day_1_weather_icon);
            this.textViewDay1Wind = (TextView) view.findViewById(R.id.tv_2_home_day_1_wind);
            this.textViewDay1Temp = (TextView) view.findViewById(R.id.tv_2_home_day_1_temp);
            this.day2 = view.findViewById(R.id.ll_2_day_2);
            this.textViewDay2 = (TextView) view.findViewById(R.id.tv_2_home_day_2);
            this.imageViewDay2WeatherIcon = (ImageView) view.findViewById(R.id.iv_2_home_day_2_weather_icon);
            this.textViewDay2Wind = (TextView) view.findViewById(R.id.tv_2_home_day_2_wind);
            this.textViewDay2Temp = (TextView) view.findViewById(R.id.tv_2_home_day_2_temp);
            this.day3 = view.findViewById(R.id.ll_2_day_3);
            this.textViewDay3 = (TextView) view.findViewById(R.id.tv_2_home_day_3);
            this.imageViewDay3WeatherIcon = (ImageView) view.findViewById(R.id.iv_2_home_day_3_weather_icon);
            this.textViewDay3Wind = (TextView) view.findViewById(R.id.tv_2_home_day_3_wind);
            this.textViewDay3Temp = (TextView) view.findViewById(R.id.tv_2_home_day_3_temp);
            this.day4 = view.findViewById(R.id.ll_2_day_4);
            this.textViewDay4 = (TextView) view.findViewById(R.id.tv_2_home_day_4);
            this.imageViewDay4WeatherIcon = (ImageView) view.findViewById(R.id.iv_2_home_day_4_weather_icon);
            this.textViewDay4Wind = (TextView) view.findViewById(R.id.tv_2_home_day_4_wind);
            this.textViewDay4Temp = (TextView) view.findViewById(R.id.tv_2_home_day_4_temp);
            this.day5 = view.findViewById(R.id.ll_2_day_5);
            this.textViewDay5 = (TextView) view.findViewById(R.id.tv_2_home_day_5);
            this.imageViewDay5WeatherIcon = (ImageView) view.findViewById(R.id.iv_2_home_day_5_weather_icon);
            this.textViewDay5Wind = (TextView) view.findViewById(R.id.tv_2_home_day_5_wind);
            this.textViewDay5Temp = (TextView) view.findViewById(R.id.tv_2_home_day_5_temp);
            this.flowLayout = (CustomFlowLayout) view.findViewById(R.id.fl_2_weather_widgets);
            this.scrollView.setIvBackground(imageViewBg);
            this.scrollView.setIvBlurBackground(imageViewBlur);
            // Blur opacity tracks the scroll offset; the activity is told to blur once alpha rises
            // above 0.9 and to unblur once it falls below 0.1, so movement between the two
            // thresholds does not toggle it back and forth.
            this.scrollView.setOnScrollChangedCallback(new CustomScrollViewNew.OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {
                    float alpha = UiUtil.getAlpha(t, scrollView);
                    imageViewBlur.setAlpha(alpha);
                    if (!isBlur && alpha > 0.9f) {
                        isBlur = true;
                        mActivity.onBlur();
                    } else if (isBlur && alpha < 0.1f) {
                        isBlur = false;
                        mActivity.onUnBlur();
                    }
                }
            });
            // Warning taps report the area of the current page, mPosition, not this holder's
            // stored position.
            warnMsg.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Area area = mAreas.get(mPosition);
                            if (warnMsg != null) {
                                widgetListener.onWarnClickListener(v, area);
                            }
                        }
                    });
        }

        @Override
        public String onLoadStart(String areaId) {
            ColorDrawable colorDrawable = new ColorDrawable(
                    mActivity.getResources().getColor(R.color.light_black)
            );
            colorDrawable.setAlpha(1);
            return null;
        }

        @Override
        public String onLoadSuccess(String areaId) {
            // Stops the refresh header, reads the reloaded weather from WeatherModule and stores
            // it in the shared weather map, then re-renders this holder's view at its stored
            // position.
            pullToRefreshLayout.refreshFinish();
            Ln.d("onLoadSuccess");
            ColorDrawable colorDrawable = new ColorDrawable(
                    mActivity.getResources().getColor(R.color.light_black)
            );
            colorDrawable.setAlpha(0);
            Weather weather = mWeatherModule.getWeather(areaId);
            mAllWeathers.put(areaId, weather);
            // refresh set the scroll target to NOT_MOVE beforehand, so unless another render
            // consumed it meanwhile, this re-render keeps the page's scroll position.
            Area area = mAreas.get(position);
            refreshView(area, view, position);
            // The action bar is refreshed only when this page is the one currently shown.
            if (position == mPosition) {
                mActivity.refreshActionbar(position);
            }

            // 定位城市刷新后更新全部小部件
            if ((WeatherModule.getInstance()).getLocationAreaId() != null
                    && (WeatherModule.getInstance()).getLocationAreaId().equals(areaId)) {
                // When the reloaded area is the location area, the activity's updateAllWidget runs
                // as well.
                mActivity.updateAllWidget();
            }
            ToastUtil.showToast(mActivity, "刷新成功");

            return null;
        }

        @Override
        public String onLoadError(String areaId, String err) {
            // Ends the refresh and shows the failure text produced by ErrorReason for the error
            // code.
            pullToRefreshLayout.refreshFinish();
            ToastUtil.showToast(mActivity, "刷新失败：" + ErrorReason.reason(err));
            return null;
        }

        @Override
        public void scrolling(float translate, float max) {
            // A zero max gives nothing to compare against, so nothing changes. Below max the
            // header says pull to refresh, at or past max it says release to refresh; text is set
            // only when it differs, and the spinner angle follows the pull distance truncated to
            // an int.
            if (max != 0) {
                if (translate < max) { // 下拉刷新
                    if (!headerText.getText().equals("下拉刷新")) {
                        headerText.setText("下拉刷新");
                    }
                } else {
                    if (!headerText.getText().equals("松开刷新")) {
                        headerText.setText("松开刷新");
                    }
                }
                headerLoading.angle((int) translate);
            }
        }

        @Override
        public void refresh() {
            // NOT_MOVE keeps the page's scroll position when the reload re-renders it. Location
            // areas refresh through the activity; other areas reload through WeatherModule with
            // this holder as listener, ending in onLoadSuccess or onLoadError.
            mVisibleScrollPosition = SCROLL_FOCUS_NOT_MOVE;
            headerText.setText("正在刷新");
            headerLoading.startSweep();
            headerLoading.setVisibility(View.VISIBLE);
            Area area = mAreas.get(position);
            if (area.isLocation()) {
                mActivity.locationRefresh();
            } else {
                mWeatherModule.loadWeatherWhileRefresh(area, this);
            }
        }

        @Override
        public void cancel() {
            // Both cancel and finishing stop the sweep animation but leave the spinner visible.
            headerLoading.stopSweep();
            headerLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void finishing() {
            headerLoading.stopSweep();
            headerLoading.setVisibility(View.VISIBLE);
        }
    }
}
