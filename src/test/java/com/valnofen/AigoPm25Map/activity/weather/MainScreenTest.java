/*
 * Drives the weather app's screens under Robolectric: the splash launch, the pager with one page
 * per area, the add-area and add-living-index screens, warnings and their notifications, the PM2.5
 * index screen and the two home-screen widgets. Most tests first set the inherited module's state
 * with loadAreaList, locateAt or addFocusArea, and only then build an activity, so the screen
 * starts from that state. Pages are read back through onPages and page, which reach into the pager
 * adapter's private views array. startMain builds WeatherActivity and returns only once every page
 * shows a temperature other than "--". ShadowWidgets lets provider-wide widget updates reach each
 * widget instance.
 */
package com.valnofen.AigoPm25Map.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.aqi.AirIndexAnalysisActivity;
import com.valnofen.AigoPm25Map.activity.other.SplashActivity;
import com.valnofen.AigoPm25Map.business.core.weather.OnWeatherLoadListener;
import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.valnofen.AigoPm25Map.widget.WeatherWidgetProvider4x1;
import com.valnofen.AigoPm25Map.widget.WeatherWidgetProvider4x2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launcher, the main screen with a page per followed area, adding areas and living indexes, the widgets. */
public class MainScreenTest extends MainTestCase {

    /** The text of a view with this id on each page, in the pages' order (page i is the adapter's view i % 4). */
    private static List<String> onPages(ViewPager pager, int id) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The cast assumes a TextView with this id on every page; a page without it makes
            // findViewById return null and the call on it throw a NullPointerException.
            texts.add(((TextView) page(pager, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View page(ViewPager pager, int i) throws Exception {
        // getDeclaredField only sees fields declared on the adapter's own class, so renaming views
        // or moving it to a superclass makes this throw NoSuchFieldException.
        Field field = pager.getAdapter().getClass().getDeclaredField("views");
        field.setAccessible(true);
        // For i = 5 this reads views[1], so a fifth page returns the same view object as the
        // second.
        return ((View[]) field.get(pager.getAdapter()))[i % 4];
    }

    private WeatherActivity startMain() throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the pager exists before
        // the lookup below.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_2_weather);
        // Each clause calls onPages afresh, so each one sees the pages as they are at that moment:
        // a non-empty list, no page still on the "--" placeholder, and one text per adapter page.
        waitUntil("the weather of every page", () -> !onPages(pager, R.id.tv_2_home_temp).isEmpty()
                && !onPages(pager, R.id.tv_2_home_temp).contains("--")
                && onPages(pager, R.id.tv_2_home_temp).size() == pager.getAdapter().getCount());
        return activity;
    }

    @Test
    public void theLauncherOpensTheMainScreenOnceTheAreaListIsIn() throws Exception {
        // The launch intent is resolved from the manifest, so this checks which activity the
        // launcher entry names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The looper's clock is advanced only after the module reports the area list downloaded.
        waitUntil("the area list", () -> module.isAreaListDownloaded());
        // idleFor moves the main looper's clock forward two seconds and runs the tasks that come
        // due in that span, so a delayed start of the next screen within it has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WeatherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The downloaded list resolves 310100 to 上海, the id the later tests follow.
        assertEquals("上海", module.getAreaById("310100").getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMainScreenShowsAPagePerFollowedAreaWithItsWeather() throws Exception {
        // The module's state is set before the activity is built, so the pager is created with
        // both areas, the located 110100 first.
        loadAreaList();
        locateAt("110100");
        module.addFocusArea("310100");

        WeatherActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_2_weather);
        assertEquals(2, pager.getAdapter().getCount());
        // 北京 (located) first: 3°, station PM2.5 82; then 上海: 12°, 48
        assertEquals("[3, 12]", onPages(pager, R.id.tv_2_home_temp).toString());
        assertEquals("[82, 48]", onPages(pager, R.id.tv_2_home_pm25).toString());
        assertEquals("[良, 优]", onPages(pager, R.id.tv_2_home_pm25_level).toString());
        assertEquals("[晴, 小雨]", onPages(pager, R.id.tv_2_home_weather).toString());
        // The located area's title carries the ◎ mark; the 上海 title read after the page change
        // does not.
        assertEquals("◎ 北京", activity.getTitle().toString());
        // false skips the scroll animation; idle then runs what the page change posted on the main
        // looper before the title is read.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", activity.getTitle().toString());

        View root = activity.getWindow().getDecorView();
        // NATIVE graphics and the w360dp-h640dp-xhdpi qualifiers give the decor view real pixel
        // sizes (360dp by 640dp at xhdpi's factor of 2 is 720 by 1280), so createBitmap, which
        // throws on a zero width or height, gets usable sizes and draw renders actual pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists, which is ignored; FileOutputStream
        // then overwrites the PNG on each run.
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/main_screen.png");
        // The quality of 100 has no effect on PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void anAreaAddedThroughTheAddAreaScreenGetsItsOwnPage() throws Exception {
        loadAreaList();
        locateAt("110100");
        WeatherActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_2_weather);
        // Before adding, the located 北京 is the only page.
        assertEquals(1, pager.getAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.action_add_area);
        // Taking the intent started for result keeps it, so receiveResult below can answer that
        // same request.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        AddAreaActivity add = Robolectric.buildActivity(AddAreaActivity.class, open).setup().get();
        ((EditText) add.findViewById(R.id.et_2_add_search)).setText("chaoyang");
        ListView list = (ListView) add.findViewById(R.id.list_add_area);
        // Typing chaoyang must narrow the search to a single row, position 0, which the click then
        // picks.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // receiveResult hands the add screen's result intent back to the main screen under the
        // original request; the pager is then expected to grow to two pages.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // 北京 reads "3" and the new 朝阳 page "2", in that order, so the new page is appended after
        // the located one and becomes current at index 1.
        waitUntil("the new page's weather", () -> onPages(pager, R.id.tv_2_home_temp).equals(java.util.Arrays.asList("3", "2")));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("朝阳", main.getTitle().toString());
    }

    @Test
    public void aCityAlreadyFollowedIsRefusedAndTheHotCitiesStayUsable() throws Exception {
        loadAreaList();
        // 310100 is followed before the add screen opens, so its search row is marked as already
        // added.
        module.addFocusArea("310100");
        AddAreaActivity add = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_2_add_search)).setText("shanghai");
        ListView list = (ListView) add.findViewById(R.id.list_add_area);
        // getView builds row 0 straight from the adapter, so the check does not depend on the
        // ListView having laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已添加", ((TextView) row.findViewById(R.id.tv_2_home_is_add)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals("该城市已经添加", ShadowToast.getTextOfLatestToast());
        // The refusal sets no result, leaving Android's default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
        // The hot-area grid must stay enabled after the refusal.
        assertTrue(add.findViewById(R.id.gv_add_hot_area).isEnabled());
    }

    @Test
    public void aWarningShowsOnItsPageAndIsReadOnceOpened() throws Exception {
        loadAreaList();
        module.addFocusArea("310100");
        WeatherActivity main = startMain();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_2_weather);
        // No location is set, so the single-element list means 上海 is the only page and its warning
        // button reads 暴雨.
        waitUntil("the warning", () -> onPages(pager, R.id.bt_2_home_warn_msg).toString().equals("[暴雨]"));
        View unread = main.findViewById(R.id.iv_2_home_warn_msg_un_read);
        assertEquals(View.VISIBLE, unread.getVisibility());

        // Activity.findViewById returns the first match in the hierarchy, which here is the only
        // page's button.
        main.findViewById(R.id.bt_2_home_warn_msg).performClick();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_custom_title);
        assertEquals("上海中心气象台发布暴雨黄色预警", title.getText().toString());
        // INVISIBLE hides the unread dot but keeps its space; the module's stored warning for
        // 310100 is marked as warned at the same time.
        assertEquals(View.INVISIBLE, unread.getVisibility());
        assertTrue(module.getAllTimelyWarnMsg().get("310100").isWarned());
    }

    @Test
    public void theLocatedCityWarningShowsOnTheFirstStartAndOnlyWhatThePageShowsIsNotified() throws Exception {
        loadAreaList();
        locateAt("110100");
        WeatherActivity main = startMain();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_2_weather);
        // With no followed areas, the located city's page alone must show 大风 on this first start.
        waitUntil("the located city's warning", () -> onPages(pager, R.id.bt_2_home_warn_msg).toString().equals("[大风]"));
        List<String> notified = new ArrayList<>();
        // Every notification posted through the NotificationManager is collected by title, so an
        // expected list of one shows no other warning was posted.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            notified.add(shadowOf(n).getContentTitle().toString());
        }
        // not 寒潮 (an older one of the city) nor 大雾 (15 hours old)
        assertEquals("[北京市气象台发布大风蓝色预警]", notified.toString());
    }

    @Test
    public void thePm25OfAPageOpensTheIndexExplanationOfItsCity() throws Exception {
        loadAreaList();
        locateAt("110105");   // 朝阳: the stand-in answers with 北京's data
        module.addFocusArea("310100");
        WeatherActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_2_weather);
        // Row i holds the expected pollutant type, value and level for page i: the located page
        // first, then 上海.
        String[][] expected = {{"PM2.5", "85", "良"}, {"PM10", "45", "优"}};
        for (int i = 0; i < 2; i++) {
            page(pager, i).findViewById(R.id.rl_2_home_pm25).performClick();
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // can still take it.
            waitUntil("the index explanation", () -> shadowOf(main).peekNextStartedActivity() != null);
            AirIndexAnalysisActivity screen = Robolectric.buildActivity(AirIndexAnalysisActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals(expected[i][0], ((TextView) screen.findViewById(R.id.tv_air_type)).getText().toString());
            assertEquals(expected[i][1], ((TextView) screen.findViewById(R.id.tv_air_index_value)).getText().toString());
            ListView levels = (ListView) screen.findViewById(R.id.list_view);
            // Row 0 is skipped; for each later row the level cell must have the 0xfffee2dd colour
            // exactly when its text equals the expected level, so any other marked or unmarked row
            // fails.
            for (int row = 1; row < levels.getCount(); row++) {
                View level = levels.getAdapter().getView(row, null, levels).findViewById(R.id.tv_air_level);
                // The cast requires each level background to be a GradientDrawable.
                boolean marked = ((GradientDrawable) level.getBackground()).getColor().getDefaultColor() == 0xfffee2dd;
                assertEquals(expected[i][2].equals(((TextView) level).getText().toString()), marked);
            }
        }
        // The same handler the widgets use is called directly, with null as its first argument.
        main.onWidgetPm25ClickListener(null, module.getAreaById("120100"));   // 天津: unknown to the stand-in
        waitUntil("the failure", () -> "获取空气质量失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure only the toast shows; no screen is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLivingIndexAddedOnItsScreenShowsAsATile() throws Exception {
        loadAreaList();
        // With 110105 followed and no location set, the page and its tile row belong to 朝阳.
        module.addFocusArea("110105");
        WeatherActivity main = startMain();

        final ViewGroup tiles = (ViewGroup) main.findViewById(R.id.fl_2_weather_widgets);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick(); // the "+" tile
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // The area id travels in the intent, so the add screen stores the index for that area.
        assertEquals("110105", open.getStringExtra(AddLivingIndexActivity.INTENT_AREA_ID));
        AddLivingIndexActivity add = Robolectric.buildActivity(AddLivingIndexActivity.class, open).setup().get();
        final ListView list = (ListView) add.findViewById(R.id.listView);
        // The list must hold 13 entries before any item is looked up.
        waitUntil("the living indexes", () -> list.getAdapter().getCount() == 13);
        int washCar = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is found by index id "3" rather than by position; if several items had that
            // id the last would win, and with none washCar stays -1.
            if ("3".equals(((LivingIndex) list.getAdapter().getItem(i)).getId())) {
                washCar = i;
            }
        }
        // A null view is passed; the click listener gets washCar as both position and id.
        list.performItemClick(null, washCar, washCar);
        boolean stored = false;
        // The click has already stored the index for 110105 in the module, before any result
        // reaches the main screen.
        for (DbLivingIndexObj index : module.getDbLivingIndexesByAreaId("110105")) {
            // |= keeps stored true once any stored index has id "3".
            stored |= index.getId().equals("3");
        }
        assertTrue(stored);

        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil("the wash-car tile", () -> tileNames(tiles).contains("洗车指数"));
        // The new tile comes after the four already shown.
        assertEquals("[穿衣指数, 运动指数, 感冒指数, 紫外线指数, 洗车指数]", tileNames(tiles).toString());
    }

    private static List<String> tileNames(ViewGroup tiles) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView name = (TextView) tiles.getChildAt(i).findViewById(R.id.textView2);
            // Children without a textView2, as the "+" tile must be for the five-name list above,
            // are skipped rather than added as null.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The widgets update all their instances through the provider's name, which Robolectric's shadow lacks. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Passes every instance id registered for the provider to the id-array overload; with
            // no instances the array is empty and nothing is updated.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = ShadowWidgets.class)
    public void widgetsPlacedBeforeTheFirstStartDrawOnceTheWeatherIsThere() throws Exception {
        locateAt("110100");   // the city list is not imported yet
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        final int small = widgets.createWidget(WeatherWidgetProvider4x1.class, R.layout.widget_layout_4x1);
        // One instance per provider is created before any activity of the app has been built.
        final int large = widgets.createWidget(WeatherWidgetProvider4x2.class, R.layout.widget_layout_4x2);
        for (final int id : new int[]{small, large}) {
            // Each widget's location text must reach 北京 with no screen started, and the loop waits
            // for the small one, then the large one.
            waitUntil("the widget's weather", () -> "北京".equals(
                    ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_present_location)).getText().toString()));
        }
        // Importing the list a second time would have stored a second chaoyang match.
        assertEquals(1, module.getAreasByWord("chaoyang", 10).size());   // the list imported once
    }

    @Test
    @Config(shadows = ShadowWidgets.class)
    public void theWidgetsDrawTheLocatedAreaFromTheCache() throws Exception {
        loadAreaList();
        module.updateLocationArea("110100");
        // A one-element array lets the anonymous listener, which can capture only effectively
        // final locals, hand its result back.
        final String[] loaded = new String[1];
        module.loadWeatherWhileRefresh(module.getLocationArea(), new OnWeatherLoadListener() {
            public String onLoadStart(String areaId) {
                // The returned Strings are not used by this test, so each callback returns null.
                return null;
            }

            public String onLoadSuccess(String areaId) {
                loaded[0] = areaId;
                return null;
            }

            public String onLoadError(String areaId, String msg) {
                // On error the message is stored instead, so the assertion below fails showing
                // that message.
                loaded[0] = msg;
                return null;
            }
        });
        waitUntil("the weather", () -> loaded[0] != null);
        assertEquals("110100", loaded[0]);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int small = widgets.createWidget(WeatherWidgetProvider4x1.class, R.layout.widget_layout_4x1);
        int large = widgets.createWidget(WeatherWidgetProvider4x2.class, R.layout.widget_layout_4x2);
        // what the main screen sends when the located area's weather is new
        app.sendBroadcast(new Intent().setClass(app, WeatherWidgetProvider4x1.class));
        app.sendBroadcast(new Intent().setClass(app, WeatherWidgetProvider4x2.class));
        // idle runs the two broadcasts on the main looper, where the providers handle them.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[]{small, large}) {
            View view = widgets.getViewFor(id);
            // Both layouts share these ids, so the same checks run on the 4x1 and 4x2 widgets: AQI
            // 82, 北京 and 3°, the values the main screen shows for 110100.
            assertEquals("AQI 82", ((TextView) view.findViewById(R.id.widget_present_aqi_number)).getText().toString());
            assertEquals("北京", ((TextView) view.findViewById(R.id.widget_present_location)).getText().toString());
            assertEquals("3°", ((TextView) view.findViewById(R.id.widget_present_temperature)).getText().toString());
            // a tap on the widget opens the app
            view.findViewById(R.id.widget_layout).performClick();
            // getNextStartedActivity removes the intent it returns, so the second loop turn reads
            // the start made by the large widget's tap.
            assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        View large4x2 = widgets.getViewFor(large);
        // Only the 4x2 layout has forecast fields; day one is labelled 今天 and reads -4°/6°.
        assertEquals("今天", ((TextView) large4x2.findViewById(R.id.widget_forecast_weekday1)).getText().toString());
        assertEquals("-4°/6°", ((TextView) large4x2.findViewById(R.id.widget_forecast_day1_temperature)).getText().toString());
    }
}
