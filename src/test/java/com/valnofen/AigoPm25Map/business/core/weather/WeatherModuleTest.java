/*
 * Exercises the weather module as a running app uses it: area list import and search, focus and
 * location areas, weather and forecasts from the server and from stored files, living indexes,
 * warnings, location fixes and splash picture times. Each test starts the web server, rebuilds the
 * module singleton by reflection and deletes the local file tree, so nothing in memory or on disk
 * comes from an earlier test. The module answers through listeners. Each helper records what it
 * heard in a Heard and polls while running the main looper, until the answer is set or 15 s pass.
 * A test can call newModule again to mimic a restart that keeps the files but loses memory.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.me.ipush.client.Ipush;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;
import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.valnofen.AigoPm25Map.business.core.weather.obj.OpenPagePic;
import com.valnofen.AigoPm25Map.business.core.weather.obj.SubPgAddAreaListItem;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WarnMsg;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Weather;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureDay;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureHour;
import com.valnofen.AigoPm25Map.business.core.weather.task.GetAdvertisementPicTask;
import com.valnofen.AigoPm25Map.business.dao.db.DbKnowledgeHelper;
import com.valnofen.AigoPm25Map.business.dao.local.WeatherLocalDao;
import com.valnofen.AigoPm25Map.business.net.obj.GetAreaList;
import com.valnofen.AigoPm25Map.business.util.Constant;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.AigoPm25Map.business.util.StringLoader;
import com.valnofen.usermodule.business.UserModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.AdvertApi;
import stub.server.StandInRunner;
import stub.server.WebServer;

/** The weather module against the stand-in weather server, set up as Pm25Application sets it up. */
@RunWith(StandInRunner.class)
public class WeatherModuleTest {

    private Application app;
    private WeatherModule module;

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        app = RuntimeEnvironment.getApplication();
        UserModule.getInstance().init(app);
        newModule();
        // Removes the whole local file tree, including the base directory itself, so no stored
        // weather reply is left from another test.
        delete(new File(Constant.LOCAL_FILE_BASE_PATH));
    }

    /** A module as a new start of the app makes it: nothing in memory. */
    private void newModule() throws Exception {
        // Setting the singleton field to null makes getInstance build a new module; without it the
        // previous test's areas and weather would stay in memory.
        Field instance = WeatherModule.class.getDeclaredField("mWeatherModule");
        instance.setAccessible(true);
        instance.set(null, null);
        StringLoader.getInstance().init(app);
        module = WeatherModule.getInstance();
        module.init(app);
    }

    @After
    public void tearDown() {
        // Clears any fix a test set, so the next test starts with none.
        LocationManagerProxy.setLocation(null);
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Children
        // are removed first because File.delete removes a directory only when it is empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 s, ten milliseconds apart; fail ends the test and names what was
        // awaited.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs tasks queued on the main looper, which do not run on their own in this
            // environment; without this, callbacks posted there would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** What a listener heard: "ok", "fail" or the error, with what came along. */
    private static class Heard {
        /**
         * volatile because a listener may write from another thread while waitUntil reads. Every
         * listener here sets value before event, so once done() is true the value is in place.
         */
        volatile String event;
        volatile Object value;

        boolean done() {
            return event != null;
        }
    }

    private void loadAreaList() throws Exception {
        final Heard heard = new Heard();
        module.initAreaList(new AreaListDownloader.OnDownloadListener<GetAreaList>() {
            @Override
            public void onDownloadOk(GetAreaList areaList, GetAreaList hotAreaList) {
                heard.value = areaList;
                heard.event = "ok";
            }

            @Override
            public void onDownloadFail(Throwable e) {
                heard.event = "fail";
            }
        });
        // Only the download is checked here. The import into the database can still be running or
        // can fail afterwards, which isAreaListDownloaded reports.
        waitUntil("the area list", heard::done);
        assertEquals("ok", heard.event);
    }

    private Heard loadWeather(String areaId, boolean refresh) throws Exception {
        final Heard heard = new Heard();
        OnWeatherLoadListener listener = new OnWeatherLoadListener() {
            @Override
            public String onLoadStart(String id) {
                return null;
            }

            @Override
            public String onLoadSuccess(String id) {
                heard.value = id;
                heard.event = "ok";
                return null;
            }

            @Override
            public String onLoadError(String code, String msg) {
                heard.value = code;
                // On an error the code becomes the value and the message the event, so any
                // non-null message ends the wait, not just "ok".
                heard.event = msg;
                return null;
            }
        };
        // Looks the area up in the loaded list, so loadAreaList must run first.
        Area area = module.getAreaById(areaId);
        // refresh selects loadWeatherWhileRefresh, which downloads. loadWeatherWhileInit reads a
        // stored reply when one exists, and the tests also use it with none stored.
        if (refresh) {
            module.loadWeatherWhileRefresh(area, listener);
        } else {
            module.loadWeatherWhileInit(area, listener);
        }
        waitUntil("the weather of " + areaId, heard::done);
        return heard;
    }

    private Heard loadLivingIndexes(String areaId) throws Exception {
        final Heard heard = new Heard();
        module.getLivingIndexesByAreaId(areaId, new OnLivingIndexLoadListener() {
            @Override
            public void onLoaded(String id, List<LivingIndex> indexes) {
                heard.value = indexes;
                heard.event = "ok";
            }

            @Override
            public void onError(String msg) {
                heard.event = msg;
            }
        });
        waitUntil("the living indexes", heard::done);
        return heard;
    }

    private Heard loadWarnings() throws Exception {
        final Heard heard = new Heard();
        module.loadAllWarnMsg(new OnWarnMsgLoadListener() {
            @Override
            public String onLoadStart(String areaId) {
                return null;
            }

            @Override
            public String onLoadSuccess(List<WarnMsg> warnMsgs) {
                heard.value = warnMsgs;
                heard.event = "ok";
                return null;
            }

            @Override
            public String onLoadError(String category, String msg) {
                heard.event = msg;
                return null;
            }
        });
        waitUntil("the warnings", heard::done);
        return heard;
    }

    private Heard locate() throws Exception {
        final Heard heard = new Heard();
        // There is no wait here. A fix set on the location proxy is reported after one idle of the
        // main looper; with no fix nothing is heard until the looper's clock moves on, which the
        // calling test does itself.
        module.startLocation(new WeatherModule.LocationChangedListener() {
            @Override
            public void onNewLocation(Area currentArea) {
                heard.value = currentArea;
                heard.event = "new";
            }

            @Override
            public void onLocationFail() {
                heard.event = "fail";
            }

            @Override
            public void onLocationFailUseDefault(String areaId) {
                heard.value = areaId;
                heard.event = "default";
            }

            @Override
            public void onNotNewLocation(Area currentArea) {
                heard.value = currentArea;
                heard.event = "same";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    /**
     * A fix that carries only a district code; the tests pass an empty code for a fix without a
     * district.
     */
    private static AMapLocation fix(String adCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setAdCode(adCode);
        return location;
    }

    private static List<String> names(List<SubPgAddAreaListItem> items) {
        List<String> names = new ArrayList<String>();
        for (SubPgAddAreaListItem item : items) {
            // Parent name and name joined by a slash, for example a city shown under its province.
            names.add(item.getAreaParentName() + "/" + item.getAreaName());
        }
        return names;
    }

    private static List<String> ids(List<LivingIndex> indexes) {
        List<String> ids = new ArrayList<String>();
        for (LivingIndex index : indexes) {
            // A trailing + marks an index the area has added, for example "12+".
            ids.add(index.getId() + (index.isAdded() ? "+" : ""));
        }
        return ids;
    }

    @Test
    public void areaListIsLoadedOnceAndSearched() throws Exception {
        // A new module with its files wiped has no list yet.
        assertFalse(module.isAreaListDownloaded());
        loadAreaList();
        waitUntil("the import", module::isAreaListDownloaded);

        assertEquals(Arrays.asList("北京/北京", "上海/上海", "浙江/杭州", "广东/广州", "广东/深圳", "四川/成都"),
                names(module.getHotAreas()));
        // initials, whole pinyin and the name's start; a province has no parent row and is left out
        assertEquals(Collections.singletonList("北京/北京"), names(module.getAreasByWord("bj", 20)));
        assertEquals(Collections.singletonList("北京/海淀"), names(module.getAreasByWord("haidian", 20)));
        // A name start matches entries at any level, each shown with its own parent.
        assertEquals(Arrays.asList("天津/天津", "广州/天河"), names(module.getAreasByWord("天", 20)));
        // A word containing a quote yields an empty list rather than an error.
        assertTrue(module.getAreasByWord("x'", 20).isEmpty());
        assertEquals("朝阳", module.getAreaById("110105").getName());
        // Coordinates come from the list as well, with a tolerance of 0.001.
        assertEquals(39.921f, module.getAreaById("110105").getPoi().getLatitude(), 0.001f);

        // once imported, the list is not read again
        final Heard again = new Heard();
        module.initAreaList(new AreaListDownloader.OnDownloadListener<GetAreaList>() {
            @Override
            public void onDownloadOk(GetAreaList areaList, GetAreaList hotAreaList) {
                again.value = areaList;
                again.event = "ok";
            }

            @Override
            public void onDownloadFail(Throwable e) {
                again.event = "fail";
            }
        });
        // Checked without waiting: once the list is imported, the listener is told "ok" at once
        // with a null list, because no download happens.
        assertEquals("ok", again.event);
        assertNull(again.value);
    }

    @Test
    public void aFailedImportIsTriedAgain() throws Exception {
        // Dropping the table makes the import fail while the download itself still succeeds.
        new DbKnowledgeHelper(app).getWritableDatabase().execSQL("drop table area_list");
        loadAreaList();
        assertFalse(module.isAreaListDownloaded());
        // With the table back, the next call imports again, which shows that a failed import was
        // not marked as done.
        new DbKnowledgeHelper(app).getWritableDatabase().execSQL("create table area_list (area_id TEXT, name TEXT, "
                + "pinyin TEXT, pinyin_short TEXT, parent_id TEXT, root_id TEXT, level TEXT, latitude REAL, "
                + "longitude REAL, desc TEXT, hot_id INTEGER)");
        loadAreaList();
        assertTrue(module.isAreaListDownloaded());
        assertEquals(6, module.getHotAreas().size());
    }

    @Test
    public void focusAreasAreAddedAndRemoved() throws Exception {
        loadAreaList();
        // The location area is set first; it is not a focus area, so adding its id returns false.
        module.updateLocationArea("110105");
        assertTrue(module.addFocusArea("310100"));
        assertTrue(module.addFocusArea("440300"));
        // Adding an id that is already there returns false, and the list keeps one copy.
        assertFalse(module.addFocusArea("310100"));
        assertFalse(module.addFocusArea("110105"));   // the location area is no focus area

        // getAllFocusArea puts the location area first, then the focus areas in the order they
        // were added; getAllFocusAreaId lists only the focus areas.
        List<Area> areas = module.getAllFocusArea();
        assertEquals(3, areas.size());
        assertEquals("110105", areas.get(0).getId());
        assertTrue(areas.get(0).isLocation());
        assertEquals("310100", areas.get(1).getId());
        assertEquals("440300", areas.get(2).getId());
        assertEquals(Arrays.asList("310100", "440300"), module.getAllFocusAreaId());

        module.deleteFocusArea("310100");
        assertEquals(Collections.singletonList("440300"), module.getAllFocusAreaId());
        // One focus area plus the location area.
        assertEquals(2, module.getAllFocusArea().size());
    }

    @Test
    public void pushTagsFollowTheFocusAreas() throws Exception {
        loadAreaList();
        module.updateLocationArea("110105");
        module.addFocusArea("310100");
        module.addFocusArea("440300");
        // The tags hold the location area and every focus area; they are compared as sets because
        // order is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("110105", "310100", "440300")),
                new HashSet<String>(Arrays.asList(Ipush.getTags(app))));
        module.deleteFocusArea("440300");
        assertEquals(new HashSet<String>(Arrays.asList("110105", "310100")),
                new HashSet<String>(Arrays.asList(Ipush.getTags(app))));
    }

    @Test
    public void weatherIsDownloadedCachedAndReadBack() throws Exception {
        loadAreaList();
        module.addFocusArea("310100");
        // A refresh load, so the weather is downloaded.
        Heard heard = loadWeather("310100", true);
        assertEquals("ok", heard.event);
        assertEquals("310100", heard.value);

        Weather weather = module.getWeather("310100");
        assertEquals("310100", weather.getAreaId());
        assertEquals(12f, weather.getTemp(), 0.01f);
        assertEquals(48f, weather.getPm25(), 0.01f);     // the city AQI of the last hour
        assertEquals("优", weather.getPm25Level());
        assertEquals("小雨", weather.getWeatherName());
        assertEquals("东风", weather.getWind().getDirection());
        assertEquals("轻风", weather.getWind().getName());
        long age = System.currentTimeMillis() - weather.getPublishDate();   // this hour, in ms
        // The publish time lies 0 to 61 minutes before now; 3660000 ms is 61 minutes, which leaves
        // room for a run that crosses an hour.
        assertTrue(age >= 0 && age < 3660000L);
        // The weather's list carries the area's added indexes without the + mark.
        assertEquals(Arrays.asList("1", "2", "5", "6"), ids(weather.getLivingIndexes()));

        // a new start reads the stored reply, not the server
        assertTrue(new WeatherLocalDao().isLocalHaveWeather("310100"));
        // Reads the reply file the download stored for this area.
        String stored = new String(java.nio.file.Files.readAllBytes(
                new File(Constant.LOCAL_FILE_BASE_PATH + "weather/Weather_310100").toPath()), "UTF-8");
        // Changes the stored temperature to -7, so a read from the file can be told apart from a
        // download, which would give 12.
        new WeatherLocalDao().addWeather("310100", stored.replace("\"presentTemp\":12.0", "\"presentTemp\":-7.0"));
        // New module: the files stay but memory is empty, so getWeather returns null until a load.
        newModule();
        assertNull(module.getWeather("310100"));
        // The init load reads the file, giving the edited -7 rather than the server's 12.
        assertEquals("ok", loadWeather("310100", false).event);
        assertEquals(-7f, module.getWeather("310100").getTemp(), 0.01f);
    }

    @Test
    public void hourlyAndDailyForecasts() throws Exception {
        loadAreaList();
        module.addFocusArea("110100");
        assertEquals("ok", loadWeather("110100", false).event);
        Weather weather = module.getWeather("110100");

        List<WeatherFutureHour> hours = weather.getWeatherFutureHours();
        assertEquals(7, hours.size());
        // Hourly entries start one hour after the publish time and step by one hour: entry 0 at +1
        // h, entry 6 at +7 h.
        assertEquals(weather.getPublishDate() + 3600000L, hours.get(0).getTime());
        assertEquals(weather.getPublishDate() + 7 * 3600000L, hours.get(6).getTime());
        assertEquals(4f, hours.get(0).getTemp(), 0.01f);
        assertEquals("晴", hours.get(0).getWeatherName());
        assertEquals("阴", hours.get(6).getWeatherName());

        List<WeatherFutureDay> days = weather.getWeatherFutureDays();
        assertEquals(5, days.size());
        // Midnight today in the default zone; the first day carries this date, so the days begin
        // today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis(), days.get(0).getDate());
        assertEquals("小雪", days.get(3).getDayWeatherName());
        assertEquals(6f, weather.getMaxTemp(), 0.01f);   // today's range is the first day's
        assertEquals(-4f, weather.getMinTemp(), 0.01f);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void livingIndexesAreAddedOrderedAndRemoved() throws Exception {
        loadAreaList();
        module.addFocusArea("110100");
        Heard heard = loadLivingIndexes("110100");
        assertEquals("ok", heard.event);
        // not added first, then the added ones by the time they were added
        assertEquals(Arrays.asList("3", "4", "7", "8", "9", "10", "11", "12", "13", "1+", "2+", "5+", "6+"),
                ids((List<LivingIndex>) heard.value));

        // Adding 12 again returns false. The time passed is when the index was added, and it
        // decides the index's place among the added ones.
        assertTrue(module.addLivingIndex("110100", new DbLivingIndexObj("12", System.currentTimeMillis())));
        assertFalse(module.addLivingIndex("110100", new DbLivingIndexObj("12", System.currentTimeMillis())));
        // Only the id is needed for removal; the time here is 0.
        module.removeLivingIndex("110100", new DbLivingIndexObj("2", 0));
        // 12 was added last, so it is the last of the 13 entries, at index 12, and marked as
        // added.
        assertEquals("12+", ids((List<LivingIndex>) loadLivingIndexes("110100").value).get(12));
        assertEquals("ok", loadWeather("110100", true).event);
        // The weather's list follows suit: 2 is gone and 12 comes after 1, 5 and 6.
        assertEquals(Arrays.asList("1", "5", "6", "12"), ids(module.getWeather("110100").getLivingIndexes()));

        // the location area keeps its own list
        module.updateLocationArea("110105");
        assertTrue(module.addLivingIndex("110105", new DbLivingIndexObj("3", System.currentTimeMillis())));
        module.removeLivingIndex("110105", new DbLivingIndexObj("1", 0));
        assertEquals("ok", loadWeather("110105", true).event);
        // 110105 starts from the default list, loses 1 and gains 3 at the end, while 110100 keeps
        // its four, so each area has its own list.
        assertEquals(Arrays.asList("2", "5", "6", "3"), ids(module.getWeather("110105").getLivingIndexes()));
        assertEquals(4, module.getDbLivingIndexesByAreaId("110100").size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void warningsAreDownloadedOnceAndMarked() throws Exception {
        loadAreaList();
        // One location area and two focus areas; the warnings cover all three.
        module.updateLocationArea("110100");
        module.addFocusArea("310100");
        module.addFocusArea("110105");   // no warnings there
        Heard heard = loadWarnings();
        assertEquals("ok", heard.event);
        List<WarnMsg> warnings = (List<WarnMsg>) heard.value;
        // Four warnings come back, each stored with a positive id and not yet read.
        assertEquals(4, warnings.size());
        for (WarnMsg w : warnings) {
            assertTrue(w.getId() > 0);
            assertFalse(w.isWarned());
        }
        // A second load returns nothing, because warnings already downloaded are not reported
        // again.
        assertTrue(((List<WarnMsg>) loadWarnings().value).isEmpty());

        // One current warning for each area that has any, keyed by area id; 110105 has none and is
        // absent.
        Map<String, WarnMsg> timely = module.getAllTimelyWarnMsg();
        assertEquals(2, timely.size());
        assertEquals("大风", timely.get("110100").getCategory());   // the newest of the area, 大雾 is 15 h old
        assertEquals("暴雨", timely.get("310100").getCategory());

        WarnMsg gale = module.getWarnMsgByWarnId("W2026121202_110100");
        assertFalse(gale.isWarned());
        // Marks only the warning with this stored id; the other warning of the same area stays
        // unread.
        module.setWarnMsgRead(gale.getId());
        assertTrue(module.getWarnMsgByWarnId("W2026121202_110100").isWarned());
        assertFalse(module.getWarnMsgByWarnId("W2026121201_110100").isWarned());
    }

    @Test
    public void locationAreaComesFromTheFix() throws Exception {
        loadAreaList();
        // The proxy hands this fix to the module on the next locate.
        LocationManagerProxy.setLocation(fix("110105"));
        Heard heard = locate();
        assertEquals("new", heard.event);
        assertEquals("朝阳", ((Area) heard.value).getName());
        assertTrue(((Area) heard.value).isLocation());
        assertEquals("110105", module.getLocationAreaId());
        // A new location area gets the default living indexes stored for it.
        assertEquals(Constant.DEFAULT_LIVING_INDEX.size(), module.getDbLivingIndexesByAreaId("110105").size());

        // The same district again is reported as not new.
        assertEquals("same", locate().event);
        LocationManagerProxy.setLocation(fix("310100"));
        assertEquals("new", locate().event);
        assertEquals("上海", module.getLocationArea().getName());
        // The new location area is the first push tag.
        assertEquals("310100", Ipush.getTags(app)[0]);

        // a fix without a district keeps the stored area
        LocationManagerProxy.setLocation(fix(""));
        // An empty district code is a failure, and the stored area id stays as it was.
        assertEquals("fail", locate().event);
        assertEquals("310100", module.getLocationAreaId());

        // a district that the area list lacks is reported without an area
        LocationManagerProxy.setLocation(fix("540100"));
        heard = locate();
        assertEquals("new", heard.event);
        // The event is still "new" and the id is stored, but there is no Area to pass along.
        assertNull(heard.value);
        assertEquals("540100", module.getLocationAreaId());
    }

    @Test
    public void withoutAFixTheDefaultAreaIsUsed() throws Exception {
        loadAreaList();
        // no fix within the time limit
        Heard heard = locate();
        // Nothing is heard yet, because the default area is used only after a time limit.
        assertNull(heard.event);
        // Moving the main looper's clock 10 s past that limit reports the default area by id and
        // makes it the location area.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("default", heard.event);
        assertEquals("110100", heard.value);
        assertEquals("北京", module.getLocationArea().getName());

        // no network: told at once, the stored area stays
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LocationManagerProxy.setLocation(fix("310100"));
        assertEquals("fail", locate().event);
        assertEquals("110100", module.getLocationAreaId());
    }

    @Test
    public void badRepliesAreReportedAsErrors() throws Exception {
        loadAreaList();
        module.addFocusArea("440300");   // the server has no data for it
        Heard weather = loadWeather("440300", true);
        assertEquals("440300", weather.value);
        // An error leaves the area id as value and a message other than "ok"; nothing is kept in
        // memory or written to disk.
        assertNotNull(weather.event);
        assertFalse("ok".equals(weather.event));
        assertNull(module.getWeather("440300"));
        assertFalse(new WeatherLocalDao().isLocalHaveWeather("440300"));

        // Living indexes for an area without weather data report no_data.
        assertEquals("no_data", loadLivingIndexes("440300").event);

        // no focus area and no location: nothing to ask for, nothing new
        module.deleteFocusArea("440300");
        // With neither a focus area nor a location area, the warning load still succeeds, with an
        // empty list.
        assertTrue(((List<?>) loadWarnings().value).isEmpty());
    }

    @Test
    public void splashPictureTimesComeOverHttps() throws Exception {
        // An existing local file and a stored URL that matches the server's picture; an empty file
        // is enough, since only its path is compared.
        File picture = new File(app.getFilesDir(), "ad.jpg");
        picture.createNewFile();
        SPreferences.putString(app, "pic_url", "http://res.pmhub.example/ad/winter.jpg");
        SPreferences.putString(app, "photo_file", picture.getPath());
        // The server offers only the entry added here; it is cleared again in finally, so other
        // tests see none.
        AdvertApi.clear();
        AdvertApi.add("http://res.pmhub.example/ad/winter.jpg", 1765000000L, 1765900000L);
        final Heard heard = new Heard();
        try {
            // Only onSuccess is overridden; on any other outcome heard stays empty and the wait
            // times out.
            new GetAdvertisementPicTask(app, "t") {
                @Override
                protected void onSuccess(OpenPagePic pic) throws Exception {
                    heard.value = pic;
                    heard.event = "ok";
                }
            }.execute();
            waitUntil("the splash picture", heard::done);
        } finally {
            AdvertApi.clear();
        }
        // the same picture: the stored file stays, the times are the server's
        assertEquals(picture.getPath(), ((OpenPagePic) heard.value).getLocalUrl());
        // The start and end times are stored exactly as the server sent them.
        assertEquals(1765000000L, SPreferences.getLong(app, "start_time", 0));
        assertEquals(1765900000L, SPreferences.getLong(app, "end_time", 0));
    }
}
