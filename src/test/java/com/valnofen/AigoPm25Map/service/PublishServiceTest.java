/*
 * Checks the marker publish service in three cases. When signed in, the photos reach the server
 * and the marker is posted. When not signed in, the marker is saved as a draft. When a photo
 * cannot be uploaded, the marker is also saved as a draft. Each case publishes the same way and
 * then waits on the toast the service shows. The first case also checks that destroying the
 * service cancels its timer.
 */
package com.valnofen.AigoPm25Map.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.RealSceneTestCase;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.usermodule.business.UserModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class PublishServiceTest extends RealSceneTestCase {

    /** Publishes the clicked marker as the publish screen does: through the service's broadcast. */
    private ServiceController<PublishService> publish(UiMarker marker) {
        // The service is created before the broadcast is sent, so it exists to react to it.
        ServiceController<PublishService> service = Robolectric.buildService(PublishService.class).create();
        // The broadcast carries no extras, so the marker to publish is handed over only through
        // MapModule's clicked marker, and must be set first.
        MapModule.getInstance().setClickedMarker(marker);
        app.sendBroadcast(new Intent(PublishService.BROADCAST_PUBLISH));
        return service;
    }

    /**
     * Matches on a prefix, for toasts whose text after the fixed part can vary. Before any toast,
     * the latest text is null and the wait goes on.
     */
    private static void waitForToastStarting(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String last = ShadowToast.getTextOfLatestToast();
                return last != null && last.startsWith(text);
            }
        });
    }

    @Test
    public void uploadsThePhotosThenPutsTheMarker() throws Exception {
        String user = signedUp(newPhone(), "secret1");
        NetArea area = newArea();
        ServiceController<PublishService> service = publish(newMarker(area, "发布", photoFile("c.png", 1000), photoFile("d.png", 1000)));
        waitForToast("发送成功");
        boolean refreshed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // With |=, any one refresh broadcast among all those sent sets the flag.
            refreshed |= "BROADCAST_REFRESH_ON_SEND_FINISH".equals(sent.getAction());
        }
        assertTrue(refreshed);

        Markers mine = new Markers();
        // Reads the user's markers back from the server (offset 0, up to 30), newest expected
        // first.
        MapModule.getInstance().getUserMarkers(user, 0, 30, mine, true);
        UiMarker put = mine.await().markers.get(0);
        assertEquals("发布", put.getContent());
        assertEquals(2, put.getPhotos().size());
        // A server files URL instead of a local path shows the photo was uploaded before the
        // marker was posted.
        assertTrue(put.getPhotos().get(0).getUrl(), put.getPhotos().get(0).getUrl().startsWith("http://api.airquality.example/files/"));
        assertEquals(0, MapModule.getInstance().getDrafts().size());

        // The timer field is private, so reflection reads it before the service is destroyed.
        Field field = PublishService.class.getDeclaredField("mTimer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(service.get());
        service.destroy();
        try {
            // Timer.schedule throws IllegalStateException on a cancelled timer. Only that outcome
            // shows destroy stopped the timer.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the score timer outlived the service");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void notSignedInThePublicationBecomesADraft() throws Exception {
        UserModule.getInstance().logout();
        // The photo exists, so the only failure left is the missing login.
        File photo = photoFile("e.png", 500);
        publish(newMarker(newArea(), "草稿", photo));
        waitForToast("发送失败，已保存到草稿:未登录");
        UiMarker draft = MapModule.getInstance().getDrafts().get(0);
        assertEquals("草稿", draft.getContent());
        // A draft keeps the photo's local path as its URL, so it can be sent again later.
        assertEquals(photo.getPath(), draft.getPhotos().get(0).getUrl());
    }

    @Test
    public void aFailedUploadBecomesADraft() throws Exception {
        signedUp(newPhone(), "secret1");
        // This file is never written, so the photo upload must fail while the user is signed in.
        File missing = new File(app.getCacheDir(), "missing.png");
        publish(newMarker(newArea(), "传不上", missing));
        // Prefix match, because the failure reason follows the fixed text.
        waitForToastStarting("发送失败，已保存到草稿");
        UiMarker draft = MapModule.getInstance().getDrafts().get(0);
        assertEquals("传不上", draft.getContent());
        assertEquals(missing.getPath(), draft.getPhotos().get(0).getUrl());
    }
}
