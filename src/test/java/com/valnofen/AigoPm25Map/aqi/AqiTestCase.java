/*
 * Base for the AQI tests: it starts the WebServer before each test and turns AQIModule's
 * listener-based calls into blocking helpers. Each helper sets the module's city, makes one call
 * whose listener writes its result or "failed" into a one-slot array, and returns what await finds
 * there. MODULE is a single shared AQIModule, so the city and data a helper leaves behind are what
 * later direct reads of MODULE see.
 */
package com.valnofen.AigoPm25Map.aqi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnofen.aigopm25map.business.AQIModule;
import com.valnofen.aigopm25map.listener.OnGetAQIObjectListener;
import com.valnofen.aigopm25map.listener.OnGetAQIStationReportListener;
import com.valnofen.aigopm25map.listener.OnGetAllCityAQIReportListener;
import com.valnofen.aigopm25map.listener.OnGetPollutionChartListListener;
import com.valnofen.aigopm25map.native_obj.AQIObject;
import com.valnofen.aigopm25map.native_obj.PollutionChart;
import com.valnofen.aigopm25map.native_obj.PollutionIndex;
import com.valnofen.aigopm25map.net_obj.NetGetAQIStationReport;

import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.List;

import stub.server.StandInRunner;
import stub.server.WebServer;

/**
 * AQIModule against the stand-in AQI server (stubs/server/aqi.json). Each call records what its
 * listener was told: the result, or "failed".
 */
@RunWith(StandInRunner.class)
public abstract class AqiTestCase {
    /**
     * Area ids for the server data; UNKNOWN is the id the tests expect every call to fail for.
     */
    protected static final int BEIJING = 110100;
    protected static final int GUANGZHOU = 440100;
    protected static final int CHENGDU = 510100;
    protected static final int HARBIN = 230100;
    protected static final int UNKNOWN = 999;

    /**
     * Fetched once when the class loads and shared by every test, so it keeps its last city and
     * results from one call to the next.
     */
    protected static final AQIModule MODULE = AQIModule.getInstance();

    /** What the last getPollutionChartList call returned. */
    protected static List<PollutionChart> returnedChart;

    @Before
    public void startServer() throws Exception {
        WebServer.start();
    }

    /** Idles the main looper until the listener has answered (the tasks run on other threads). */
    protected static Object await(Object[] out) throws Exception {
        // Waits up to 15 seconds, idling the main looper and checking every 20 ms or so; the first
        // non-null value in out[0] ends the wait.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (out[0] != null) {
                return out[0];
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so the return after it is never reached and exists only
        // because Java cannot tell that fail always throws.
        fail("no answer");
        return null;
    }

    /** getIAQIObject's answer: {AQIObject, over-limit list, within-limit list}, or "failed". */
    protected static Object iaqi(int areaId) throws Exception {
        final Object[] out = new Object[1];
        // The module calls take no area id, so the city is set on the module first; getIAQIObject
        // is given null as its first argument.
        MODULE.setCity(areaId);
        MODULE.getIAQIObject(null, new OnGetAQIObjectListener() {
            @Override
            public void onGetSuccess(AQIObject aqiObject, List<PollutionIndex> over, List<PollutionIndex> within) {
                out[0] = new Object[]{aqiObject, over, within};
            }

            @Override
            public void onFailed() {
                out[0] = "failed";
            }
        });
        return await(out);
    }

    protected static Object stations(int areaId) throws Exception {
        final Object[] out = new Object[1];
        MODULE.setCity(areaId);
        MODULE.getPollutionStationList(new OnGetAQIStationReportListener() {
            @Override
            public void onGetSuccess(NetGetAQIStationReport report) {
                out[0] = report;
            }

            @Override
            public void onFailed() {
                out[0] = "failed";
            }
        });
        return await(out);
    }

    protected static Object chart(int areaId) throws Exception {
        final Object[] out = new Object[1];
        MODULE.setCity(areaId);
        // getPollutionChartList's return value is stored in returnedChart as soon as the call
        // returns, before the listener's list arrives, so the two are separate results that tests
        // can compare; each call to chart overwrites it.
        returnedChart = MODULE.getPollutionChartList(new OnGetPollutionChartListListener() {
            @Override
            public void onGetSuccess(List<PollutionChart> list) {
                out[0] = list;
            }

            @Override
            public void onFailed() {
                out[0] = "failed";
            }
        });
        return await(out);
    }

    protected static Object allCities(int areaId) throws Exception {
        final Object[] out = new Object[1];
        MODULE.setCity(areaId);
        MODULE.getAllCityAQIReport(new OnGetAllCityAQIReportListener() {
            @Override
            public void onGetSuccess(String describe) {
                out[0] = describe;
            }

            @Override
            public void onFailed() {
                out[0] = "failed";
            }
        });
        return await(out);
    }
}
