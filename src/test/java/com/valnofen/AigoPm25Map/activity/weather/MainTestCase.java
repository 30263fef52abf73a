/*
 * Base for the weather tests. Before each test it starts the WebServer, resets the WeatherModule
 * singleton so getInstance builds a fresh one, and inits that module with the Robolectric
 * application. It then deletes the local file tree under Constant.LOCAL_FILE_BASE_PATH. Subclasses
 * place the device with locateAt, fetch the area list with loadAreaList, and poll with waitUntil,
 * which idles the main looper between checks so callbacks posted there can run. The location set
 * during a test is cleared after it.
 */
package com.valnofen.AigoPm25Map.activity.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.valnofen.AigoPm25Map.business.core.weather.AreaListDownloader;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.valnofen.AigoPm25Map.business.net.obj.GetAreaList;
import com.valnofen.AigoPm25Map.business.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.server.StandInRunner;
import stub.server.WebServer;

/** The app as Pm25Application starts it, against the stand-in weather server, with no weather kept yet. */
@RunWith(StandInRunner.class)
public abstract class MainTestCase {
    protected Application app;
    protected WeatherModule module;

    @Before
    public void setUpWeather() throws Exception {
        WebServer.start();
        app = RuntimeEnvironment.getApplication();
        // Nulling the static mWeatherModule field stops a module from an earlier test, already
        // initialised and holding its data, from being handed back by getInstance.
        Field instance = WeatherModule.class.getDeclaredField("mWeatherModule");
        instance.setAccessible(true);
        instance.set(null, null);
        module = WeatherModule.getInstance();
        module.init(app);
        delete(new File(Constant.LOCAL_FILE_BASE_PATH));
    }

    @After
    public void tearDownLocation() {
        LocationManagerProxy.setLocation(null);
    }

    /**
     * Deletes depth first: listFiles returns null for a plain file or a missing path, which ends
     * the recursion, and each directory is emptied before its own delete, since File.delete cannot
     * remove a non-empty directory.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    /** The phone is in the district of this adcode. */
    protected static void locateAt(String adCode) {
        AMapLocation location = new AMapLocation("stub");
        location.setAdCode(adCode);
        LocationManagerProxy.setLocation(location);
    }

    protected void loadAreaList() throws Exception {
        // A one-slot array lets the anonymous listener, which can only capture effectively final
        // locals, report which of its two callbacks fired.
        final String[] heard = new String[1];
        module.initAreaList(new AreaListDownloader.OnDownloadListener<GetAreaList>() {
            @Override
            public void onDownloadOk(GetAreaList areaList, GetAreaList hotAreaList) {
                heard[0] = "ok";
            }

            @Override
            public void onDownloadFail(Throwable e) {
                heard[0] = "fail";
            }
        });
        waitUntil("the area list", () -> heard[0] != null);
        assertEquals("ok", heard[0]);
        // Idles once more after the answer so anything still queued on the main looper runs before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds, idling then checking, with a 10 ms sleep between passes; a
        // condition that turns true after about 40 ms returns around the fifth pass, and one that
        // never does ends in fail naming what.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
