/*
 * Checks that a picture added to the advert server comes back from the module's list with its URL
 * and time window.
 */
package com.nortenor.advertiselibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.StandInRunner;

import java.util.List;

import stub.server.AdvertApi;
import stub.server.WebServer;

@RunWith(StandInRunner.class)
public class AdvertiseModuleTest {

    @Test
    public void advertListCarriesThePicturesWithTheirTimeWindows() throws Exception {
        WebServer.start();
        // Times are in seconds since the epoch; the window runs one day, 86400 seconds, from now.
        long now = System.currentTimeMillis() / 1000;
        AdvertApi.add("http://res.pmhub.example/ad/spring.png", now, now + 86400);
        List<AdvertiseInfo.PicturesBean> pictures = AdvertiseModule.getInstance().getAdvertiseUrlGroup().toBlocking().single();
        // The new picture is read from the list's end, since other entries may come before it.
        AdvertiseInfo.PicturesBean last = pictures.get(pictures.size() - 1);
        assertEquals("http://res.pmhub.example/ad/spring.png", last.getPicurl());
        assertEquals(now, last.getStart_time());
        assertEquals(now + 86400, last.getEnd_time());
    }
}
