/*
 * Base for map tests. Before each test it clears the score manager's singleton field by reflection
 * and re-initialises the score manager and the map module. It also offers builders for areas,
 * markers and photo files, plus blocking wrappers over the module's callback calls. Each wrapper
 * passes a listener that writes the outcome into a one-slot array, then waits through the
 * inherited waitUntil(done(...)), so a test reads the answer as a plain return value. A failure is
 * stored as a string starting with "failure:", which keeps it apart from the marker object a
 * success stores.
 */
package com.valnofen.AigoPm25Map.business.core.map;

import static org.junit.Assert.assertTrue;

import com.aldatix.business.core.ScoreManager;
import com.google.gson.Gson;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.valnofen.usermodule.UserTestCase;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.net.obj.NetUserObject;

import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The real-scene module against the stand-in server, set up as Pm25Application sets it up. */
public abstract class RealSceneTestCase extends UserTestCase {
    /**
     * Shared by newArea's ids and photoFile's bytes; it is unseeded, so ids and file contents
     * differ from run to run.
     */
    private static final Random RANDOM = new Random();

    @Before
    public void setUpMap() throws Exception {
        // The static field is set to null so that ScoreManager.init builds a fresh instance
        // instead of reusing one left by an earlier test; set(null, ...) works only because the
        // field is static.
        Field score = ScoreManager.class.getDeclaredField("mScoreManager");
        score.setAccessible(true);
        score.set(null, null);
        ScoreManager.init(app);
        MapModule.getInstance().init(app);
        // The clicked marker lives on the module singleton, so it is cleared here or it would
        // carry over from one test into the next.
        MapModule.getInstance().setClickedMarker(null);
    }

    /** An area of its own for each test, so listings hold only that test's markers. */
    protected static NetArea newArea() {
        NetArea area = new NetArea();
        // Ids are 100000 plus 0..899999, so always six digits from 100000 to 999999; two tests can
        // still draw the same id, though rarely.
        area.setId(String.valueOf(100000 + RANDOM.nextInt(900000)));
        area.setName("测试区");
        NetPoi poi = new NetPoi();
        poi.setLatitude(39.9f);
        poi.setLongitude(116.4f);
        poi.setDescription("天安门");
        area.setPoi(poi);
        return area;
    }

    /** A new marker of the signed-in user, as the publish screen makes it; photos are local files. */
    protected UiMarker newMarker(NetArea area, String content, File... photos) {
        UiMarker marker = new UiMarker();
        marker.setContent(content);
        marker.setPm25(75);
        marker.setArea(area);
        marker.setDate(1700000000123L);
        // Without a signed-in user the marker is left with no user.
        if (UserModule.getInstance().getUser() != null) {
            Gson gson = new Gson();
            // A JSON round trip turns the signed-in user into a separate NetUserObject, so later
            // changes to the marker's user do not reach the module's user.
            marker.setUser(gson.fromJson(gson.toJson(UserModule.getInstance().getUser()), NetUserObject.class));
        }
        List<UiPhoto> list = new ArrayList<UiPhoto>();
        // Every photo gets the same size, watermark position and watermark id; with no files the
        // marker gets an empty list, not null.
        for (File file : photos) {
            UiPhoto photo = new UiPhoto();
            // The URL holds the local file path, not a server address.
            photo.setUrl(file.getPath());
            photo.setWidth(400);
            photo.setHeight(300);
            photo.setWatermarkLeft(0.25f);
            photo.setWatermarkTop(0.5f);
            WaterMarker waterMarker = new WaterMarker();
            waterMarker.setServerId("3");
            photo.setWaterMarker(waterMarker);
            list.add(photo);
        }
        marker.setPhotos(list);
        return marker;
    }

    /**
     * Writes size random bytes to a file of that name in the app's cache dir, replacing any
     * earlier file; the bytes are no real image, only content of a chosen size.
     */
    protected File photoFile(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        byte[] data = new byte[size];
        RANDOM.nextBytes(data);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    protected NetMarker put(UiMarker marker) throws Exception {
        // The slot stays null until one of the two callbacks runs.
        final Object[] out = new Object[1];
        MapModule.getInstance().putMarker(marker, new MapModule.OnMarkerPutListener() {
            @Override
            public void onPutFailed(String reason) {
                out[0] = "failure:" + reason;
            }

            @Override
            public void onPutSuccess(NetMarker netMarker) {
                out[0] = netMarker;
            }
        });
        waitUntil(done(out));
        // When the put fails, the stored text, for example "failure:" plus the reason, becomes the
        // assertion message.
        assertTrue(String.valueOf(out[0]), out[0] instanceof NetMarker);
        return (NetMarker) out[0];
    }

    /** The marker, or "failure:" + reason. */
    protected static Object byId(String username, String id) throws Exception {
        // Same one-slot pattern as put.
        final Object[] out = new Object[1];
        MapModule.getInstance().getMarkerById(username, id, new MapModule.OnGetMarkerByIdListener() {
            @Override
            public void onGetFailed(String reason) {
                out[0] = "failure:" + reason;
            }

            @Override
            public void onGetSuccess(UiMarker marker) {
                out[0] = marker;
            }
        });
        waitUntil(done(out));
        // Unlike put this does not assert, so a test can check a failure string itself.
        return out[0];
    }

    /** Keeps a marker list's answer: {markers, total}, or "failure:" + reason. */
    public static class Markers implements MapModule.OnMarkerGetListener {
        /**
         * Either callback fills this slot, and await waits on it; markers and total are set only
         * on success.
         */
        public final Object[] out = new Object[1];
        public List<UiMarker> markers;
        public int total;

        @Override
        public void onGetFailed(String reason) {
            out[0] = "failure:" + reason;
        }

        @Override
        public void onGetSuccess(List<UiMarker> markers, int total) {
            this.markers = markers;
            this.total = total;
            // The list itself marks the slot as filled.
            out[0] = markers;
        }

        /**
         * Returns this so the calls can be chained, for example await().contents().
         */
        public Markers await() throws Exception {
            waitUntil(done(out));
            return this;
        }

        public List<String> contents() {
            List<String> list = new ArrayList<String>();
            // Needs a prior success; after a failure markers is still null.
            for (UiMarker marker : markers) {
                list.add(marker.getContent());
            }
            return list;
        }
    }
}
