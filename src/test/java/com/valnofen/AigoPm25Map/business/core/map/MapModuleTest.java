/*
 * Exercises MapModule against the server RealSceneTestCase works with: photo upload, putting a
 * marker and reading it back by id, area and user, paging, collecting, ads, the watermark refresh,
 * local drafts and token renewal. Asynchronous answers land in a one-slot array or a Markers
 * collector, and the test waits on them before asserting. Server tests sign up a new user first,
 * so that user's markers and collections start empty. fetch downloads an uploaded file over plain
 * URL I/O to compare its bytes with the local photo.
 */
package com.valnofen.AigoPm25Map.business.core.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnofen.AigoPm25Map.business.core.map.obj.UiAd;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetAd;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.usermodule.business.dao.SPUserManager;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;

public class MapModuleTest extends RealSceneTestCase {

    /**
     * Reads at most 65536 bytes: once the buffer is full, read is asked for 0 bytes, returns 0 and
     * ends the loop.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        byte[] data = new byte[1 << 16];
        int n = 0;
        for (int r; (r = in.read(data, n, data.length - n)) > 0; ) {
            n += r;
        }
        in.close();
        // The result is trimmed to the n bytes actually read.
        return Arrays.copyOf(data, n);
    }

    @Test
    public void putsMarkerWithTwoPhotosAndReadsItBack() throws Exception {
        final String user = signedUp(newPhone(), "secret1");
        final NetArea area = newArea();
        File[] files = {photoFile("a.png", 3000), photoFile("b.png", 2000)};
        final Object[] urls = new Object[1];
        MapModule.getInstance().uploadFiles(files, new MapModule.OnUploadFileListener() {
            @Override
            public void onSuccess(String[] strings) {
                urls[0] = strings;
            }

            @Override
            public void onFail(String reason) {
                urls[0] = "failure:" + reason;
            }
        });
        waitUntil(done(urls));
        String[] uploaded = (String[]) urls[0];
        // The uploaded URLs come back in file order, and the second one serves exactly the second
        // file's bytes.
        assertArrayEquals(Files.readAllBytes(files[1].toPath()), fetch(uploaded[1]));

        UiMarker marker = newMarker(area, "雾霾天", files);
        // The photos get the uploaded URLs before the put, which is what the server stores and
        // returns.
        marker.getPhotos().get(0).setUrl(uploaded[0]);
        marker.getPhotos().get(1).setUrl(uploaded[1]);
        NetMarker put = put(marker);

        UiMarker back = (UiMarker) byId(user, put.getId());
        assertEquals("雾霾天", back.getContent());
        assertEquals(1700000000000L, back.getDate());
        assertEquals(user, back.getUser().getUsername());
        assertEquals(2, back.getPhotos().size());
        assertEquals(uploaded[1], back.getPhotos().get(1).getUrl());
        // The second photo's watermark offset comes back exactly, with zero tolerance, along with
        // watermark server id 3.
        assertEquals(0.25f, back.getPhotos().get(1).getWatermarkLeft(), 0f);
        assertEquals("3", back.getPhotos().get(1).getWaterMarker().getServerId());

        Markers inArea = new Markers();
        // The same marker is found by its area with no extra filter and among its user's markers.
        MapModule.getInstance().getMarkerListForView(area.getId(), null, 0, 100, inArea);
        assertEquals(Arrays.asList("雾霾天"), inArea.await().contents());
        Markers mine = new Markers();
        MapModule.getInstance().getUserMarkers(user, 0, 30, mine, true);
        assertEquals(Arrays.asList("雾霾天"), mine.await().contents());
        assertEquals(put.getId(), mine.markers.get(0).getId());
    }

    @Test
    public void pagesALongerList() throws Exception {
        signedUp(newPhone(), "secret1");
        NetArea area = newArea();
        // Five markers m1 to m5 in one area; lists come back newest first.
        for (int i = 1; i <= 5; i++) {
            put(newMarker(area, "m" + i));
        }
        Markers first = new Markers();
        // Offset 0, size 2 gives m5 and m4; offset 4 leaves only m1; offset 6 is past the end and
        // gives an empty page, while the total stays 5.
        MapModule.getInstance().getMarkerListForView(area.getId(), null, 0, 2, first);
        assertEquals(Arrays.asList("m5", "m4"), first.await().contents());
        assertEquals(5, first.total);
        Markers last = new Markers();
        MapModule.getInstance().getMarkerListForView(area.getId(), null, 4, 2, last);
        assertEquals(Arrays.asList("m1"), last.await().contents());
        Markers past = new Markers();
        MapModule.getInstance().getMarkerListForView(area.getId(), null, 6, 2, past);
        assertEquals(new ArrayList<String>(), past.await().contents());
    }

    @Test
    public void collectsAndUncollects() throws Exception {
        final String user = signedUp(newPhone(), "secret1");
        NetMarker put = put(newMarker(newArea(), "收藏我"));
        final Object[] out = new Object[1];
        // Liking a marker collects it for the user; onHadLiked sets nothing, so only success or
        // failure ends the wait.
        MapModule.getInstance().like(put.getId(), new MapModule.OnLikeListener() {
            public void onSuccess() {
                out[0] = "ok";
            }

            public void onHadLiked() {
            }

            public void onFail(String reason) {
                out[0] = "failure:" + reason;
            }
        });
        waitUntil(done(out));
        assertEquals("ok", out[0]);
        Markers collected = new Markers();
        MapModule.getInstance().getCollectedMarkers(user, 0, 20, 0, collected);
        assertEquals(Arrays.asList("收藏我"), collected.await().contents());
        assertTrue(collected.markers.get(0).isCollected());
        // A collected marker is flagged as collected and its collection count is 1.
        assertEquals(1, collected.markers.get(0).getCollection());

        // The slot is cleared so the earlier "ok" cannot end the next wait at once.
        out[0] = null;
        MapModule.getInstance().unLike(put.getId(), new MapModule.OnUnLikeListener() {
            public void onSuccess() {
                out[0] = "ok";
            }

            public void onFail(String reason) {
                out[0] = "failure:" + reason;
            }

            public void onHadUnLiked() {
            }
        });
        waitUntil(done(out));
        assertEquals("ok", out[0]);
        Markers none = new Markers();
        MapModule.getInstance().getCollectedMarkers(user, 0, 20, 0, none);
        // After unLike the user's collection is empty in both the list and its total.
        assertEquals(0, none.await().markers.size());
        assertEquals(0, none.total);
    }

    @Test
    public void loadsAdsOfTheMarkerView() throws Exception {
        final Object[] out = new Object[1];
        MapModule.getInstance().getAdInfo(new MapModule.OnGetAdListener() {
            public void onGetSuccess(List<UiAd> ads) {
                out[0] = ads;
            }

            public void onFail(String reason) {
                out[0] = "failure:" + reason;
            }
        });
        waitUntil(done(out));
        List<String> titles = new ArrayList<String>();
        for (UiAd ad : (List<UiAd>) out[0]) {
            // Ads come back with the higher priority first: 2 before 1.
            titles.add(ad.getTitle() + ":" + ad.getPriority());
        }
        assertEquals(Arrays.asList("晒蓝天:2", "口罩选购:1"), titles);
        // a reply without ads is an empty list, which the screen sorts
        assertEquals(0, MapAdapter.getUiAds(new NetAd[0]).size());
    }

    @Test
    public void refreshesLocalWatermarksFromTheServer() throws Exception {
        final Object[] out = new Object[1];
        MapModule.getInstance().getWaterMarkers(0, 20, new MapModule.OnGetWaterMarkerListener() {
            public void onGetSuccess() {
                out[0] = "ok";
            }

            public void onGetFailed(String reason) {
                out[0] = "failure:" + reason;
            }
        });
        // the bundled asset fills the empty table at once
        assertEquals(3, MapModule.getInstance().getWaterMarkersFromLocal().size());
        // The server refresh changes the url of watermark 3 and adds 4 to 6, giving four local
        // rows.
        waitUntil(done(out));
        assertEquals("ok", out[0]);
        List<String> rows = new ArrayList<String>();
        for (WaterMarker mark : MapModule.getInstance().getWaterMarkersFromLocal()) {
            rows.add(mark.getServerId() + " " + mark.getUrl());
        }
        assertEquals(Arrays.asList("3 http://res.pmhub.example/watermark/3-v2.png", "4 http://res.pmhub.example/watermark/4.png",
                "5 http://res.pmhub.example/watermark/5.png", "6 http://res.pmhub.example/watermark/6.png"), rows);
    }

    @Test
    public void keepsDrafts() throws Exception {
        MapModule map = MapModule.getInstance();
        map.addDrafts(newMarker(newArea(), "first"));
        // The pause gives the second draft a later time stamp, so getDrafts lists it first.
        Thread.sleep(5);
        map.addDrafts(newMarker(newArea(), "second"));
        List<UiMarker> drafts = map.getDrafts();
        assertEquals("second", drafts.get(0).getContent());
        assertEquals("first", drafts.get(1).getContent());

        UiMarker edited = drafts.get(1);
        edited.setContent("first, edited");
        // The edit is saved under the same id; deleting the newer draft then leaves only the
        // edited one.
        map.updateDrafts(edited);
        map.deleteDrafts(drafts.get(0).getId());
        drafts = map.getDrafts();
        assertEquals(1, drafts.size());
        assertEquals("first, edited", drafts.get(0).getContent());
        assertEquals(edited.getId(), drafts.get(0).getId());
    }

    @Test
    public void expiredTokenIsRenewedBeforeThePut() throws Exception {
        // Tokens live 30 seconds during sign-up, and finally sets 7200 back even if sign-up
        // throws, so later tests get long-lived tokens.
        stub.server.UserApi.setTokenLifetime(30L);
        try {
            signedUp(newPhone(), "secret1");
        } finally {
            stub.server.UserApi.setTokenLifetime(7200L);
        }
        // The token saved at sign-up; after the put a different one is stored, showing it was
        // renewed before the marker went up.
        String stale = new SPUserManager(app).getToken();
        NetMarker put = put(newMarker(newArea(), "new token"));
        assertEquals("new token", put.getContent());
        assertTrue(!stale.equals(new SPUserManager(app).getToken()));
    }
}
