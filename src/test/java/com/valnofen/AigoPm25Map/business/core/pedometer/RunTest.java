/*
 * Tests pedometer runs from start to finish. A route is built by feeding timed GPS points through
 * isGoodPoint and addPoint between startRun and stopRun. The saved run, its map image URL and the
 * upload queue are then checked in the database. A clock field moves forward with each point, so
 * timestamps rise through a test and anything made later lies after earlier entries. Before every
 * test, setUp resets the singletons and initialises bluetooth and then the pedometer.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.idle;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.Devices;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Run;
import com.valnofen.AigoPm25Map.business.dao.db.DbRun;
import com.valnofen.AigoPm25Map.business.dao.db.DbSync;
import com.valnofen.AigoPm25Map.business.sync.Sync;
import com.valnofen.AigoPm25Map.business.sync.Accounts;
import com.velnozo.ble_sdk.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.StandInRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Runs: tracked, saved, uploaded by the Uploader; the history merged from the server and the
 * phone; deleted.
 */
@RunWith(StandInRunner.class)
public class RunTest {
    /**
     * Start point of every route.
     */
    private static final double LAT = 39.9, LNG = 116.4;
    /** about 60 m of latitude */
    private static final double STEP = 0.00054;

    private Application app;
    private PedometerModule pedometer;
    /**
     * Clock in ms, advanced by location(). JUnit makes a new instance for each test, so every test
     * starts from this same value.
     */
    private long time = 1765000000000L;

    @Before
    public void setUp() throws Exception {
        Devices.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        BluetoothModule.getInstance().init(app, 170f, 65f);
        pedometer = PedometerModule.getInstance();
        pedometer.init(app);
    }

    private Location location(double lat, double lng, long seconds) {
        // Advances the clock before stamping; for example, two calls with 10 give times 10 s and
        // then 20 s past the value before them.
        time += seconds * 1000;
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }

    /** A run north along a straight road, a point every 60 m and 10 s. */
    private Run run(int points) {
        // Points 60 m and 10 s apart make 6 m/s. Only points that isGoodPoint accepts are added,
        // as a tracking caller would do.
        pedometer.startRun();
        for (int i = 0; i < points; i++) {
            Location l = location(LAT + i * STEP, LNG, 10);
            if (pedometer.isGoodPoint(l)) {
                pedometer.addPoint(l);
            }
        }
        // The last two arguments grow by 60 and 80 per point; run(30) passes 1800 and 2400, and
        // the test reads the 2400 back as the step count.
        return pedometer.stopRun(12.5f, points * 60f, points * 80);
    }

    @Test
    public void runIsSavedAndUploaded() throws Exception {
        Accounts.signIn(app);
        Run run = run(30);
        Run saved = DbRun.getInstance(app).queryById(run.getId());
        // All 30 accepted points stay in the saved way.
        assertEquals(30, saved.getWay().size());
        assertEquals(2400, saved.getStep());
        // the map image follows the whole route: 30 points sampled every 2nd, so the 29th is in it
        assertTrue(saved.getScreenShortUrl(), saved.getScreenShortUrl().contains(
                String.format(Locale.US, "%.6f,%.6f", (float) LNG, (float) (LAT + 28 * STEP))));

        // After the uploader runs, the run has a server id and no sync rows remain.
        Accounts.runUploader(app);
        assertNotNull(DbRun.getInstance(app).queryById(run.getId()).getServerId());
        assertEquals(0, new DbSync(app).queryAll().size());
    }

    @Test
    public void routeKeepsTurnsAndDropsJumpsAndStandstills() throws Exception {
        pedometer.startRun();
        // These four points skip isGoodPoint, so the route starts with 4 entries.
        for (int i = 0; i < 4; i++) {
            pedometer.addPoint(location(LAT + i * STEP, LNG, 10));
        }
        Location jump = location(LAT + 20 * STEP, LNG, 10);   // 1 km in 10 s
        // From the fourth point at 3 steps to 20 steps is 17 × 60 m, about 1 km in 10 s. addPoint
        // is still called next to show that it drops such a point itself.
        assertTrue(!pedometer.isGoodPoint(jump));
        pedometer.addPoint(jump);
        pedometer.addPoint(location(LAT + 3 * STEP + 0.000004, LNG, 10));   // under 1 m
        pedometer.addPoint(location(LAT + 3.5 * STEP, LNG, 10));   // 30 m on, same heading: replaces the last
        pedometer.addPoint(location(LAT + 3.5 * STEP, LNG + 0.0004, 10));   // 34 m east: a turn
        List<LatLng> route = pedometer.getPointInLatLng();
        // Trace: 4 start points; the jump is dropped; the under-1 m point is dropped; the 3.5-step
        // point replaces the one at 3 steps; the eastward turn is added. That gives 4 + 1 = 5.
        assertEquals(5, route.size());
        // Index 3 now holds the replacing point, not the one at 3 steps.
        assertEquals(LAT + 3.5 * STEP, route.get(3).latitude, 1e-9);
        assertEquals(LNG + 0.0004, route.get(4).longitude, 1e-9);
    }

    @Test
    public void historyMergesServerAndPhoneAndRunsAreDeleted() throws Exception {
        Accounts.signIn(app);
        // Uploaded at once, so the server holds it; the step record and the pending run are made
        // after it, with the clock further on.
        final Run uploaded = run(5);
        Accounts.runUploader(app);
        History h = new History();
        h.setStartTime(time);
        h.setEndTime(time + 600000);
        h.setStep(500);
        // Saving a step record queues the two sync rows, types 2 and 3, that must still be queued
        // at the end.
        pedometer.saveHistoryStep(h);
        final Run pending = run(6);   // its upload has not run yet

        final List<Run> runs = new ArrayList<Run>();
        final int[] counts = new int[2];
        // The callback may come on another thread, so the wait below polls the list instead of
        // reading it at once.
        pedometer.getRunHistory(0, 10, 0, System.currentTimeMillis() + 60000, new PedometerModule.onGetRunHistoryListener() {
            public void onGet(List<Run> result, int rowCount, int localCount) {
                runs.addAll(result);
                counts[0] = rowCount;
                counts[1] = localCount;
            }

            public void onGetFail(String reason) {
                // A null entry marks a failure, so the wait still ends and the size check fails.
                runs.add(null);
            }
        });
        waitFor("run history", new Callable<Boolean>() {
            public Boolean call() {
                return !runs.isEmpty();
            }
        });
        // One run from the server and one run only on the phone; each of the two counts is 1.
        assertEquals(2, runs.size());
        // After the merge the phone's row for the uploaded run is gone, leaving the server's copy
        // as the only one.
        assertNull("the phone's copy gives way to the server's", DbRun.getInstance(app).queryById(uploaded.getId()));
        String serverId = runs.get(0).getServerId();
        assertNotNull(serverId);
        assertEquals(5, runs.get(0).getWay().size());
        // The phone-only run keeps its local id and comes after the server run.
        assertEquals(pending.getId(), runs.get(1).getId());
        assertEquals(1, counts[0]);
        assertEquals(1, counts[1]);

        final List<String> deleted = new ArrayList<String>();
        PedometerModule.OnDeleteRunHistoryListener onDelete = new PedometerModule.OnDeleteRunHistoryListener() {
            public void onDelete() {
                deleted.add("ok");
            }

            public void onFail(String reason) {
                deleted.add(reason);
            }
        };
        // A server run is deleted by its server id with 0 as local id; the phone run below is
        // deleted by local id with a null server id.
        pedometer.deleteRunHistory(serverId, 0, onDelete);
        // the pending run is not on the server: deleted on the phone, and its queued upload with it
        pedometer.deleteRunHistory(null, pending.getId(), onDelete);
        waitFor("deletes", new Callable<Boolean>() {
            public Boolean call() {
                return deleted.size() == 2;
            }
        });
        // Both deletes report success, in the order they were called.
        assertEquals("[ok, ok]", deleted.toString());
        assertNull(DbRun.getInstance(app).queryById(pending.getId()));
        List<Integer> queued = new ArrayList<Integer>();
        for (Sync sync : new DbSync(app).queryAll()) {
            queued.add(sync.getType());
        }
        assertEquals("the step and calorie uploads stay", 2, queued.size());
        assertTrue(queued.contains(2) && queued.contains(3));
    }
}
