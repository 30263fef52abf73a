/*
 * Runs the push client under Robolectric against PushServer. setUp writes the resolver's
 * SharedPreferences, and each test starts PushService by hand from the intent that Ipush.init
 * asked for. Helpers poll the server's connection list, idling the main looper between polls, to
 * observe reports, heartbeats, reconnects and feedback. They read Robolectric's shadows for
 * broadcasts, alarms, started services and notifications.
 */
package com.me.ipush.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.me.ipush.client.service.EventService;
import com.me.ipush.client.service.PushService;
import com.me.ipush.client.util.AndroidHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stub.server.StandInRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.PushServer;

/**
 * The push client against the stand-in push server: the resolver's cached address points it at
 * 127.0.0.2, where the stand-in listens on port 8888.
 */
@RunWith(StandInRunner.class)
public class PushClientTest {

    private Application app;
    private String deviceId;
    /**
     * Set by initAndConnect; tearDown destroys it, and it stays null when a test fails earlier.
     */
    private ServiceController<PushService> push;

    @Before
    public void setUp() throws Exception {
        PushServer.start();
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cached host and its resolve time, stamped with the
        // current time, are stored before any test calls Ipush.init.
        app.getSharedPreferences("com.me.ipush", 0).edit()
                .putString("cachedIp2", PushServer.HOST)
                .putString("lastResolve2", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .commit();
        // The device id picks out this device among the server's connections.
        deviceId = AndroidHelper.getDeviceID(app);
    }

    @After
    public void tearDown() {
        if (push != null) {
            push.destroy();
        }
    }

    /**
     * Polls every 20 ms for up to twenty seconds, idling the main looper each time so that work
     * posted to the main thread can run.
     */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** This device's connection at the server once it has sent `reports` reports. */
    private PushServer.Client client(final int reports) throws Exception {
        // The array gets the match out of the lambda; a later matching connection overwrites an
        // earlier one.
        final PushServer.Client[] found = new PushServer.Client[1];
        await("report " + reports, () -> {
            for (PushServer.Client c : PushServer.clients()) {
                if (deviceId.equals(c.deviceId) && c.reports.get() >= reports) {
                    found[0] = c;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Ipush.init, then the service it asked for runs (Robolectric only records the start). */
    private PushServer.Client initAndConnect() throws Exception {
        Ipush.init(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(Ipush.SERVICE_ORDER_TYPE_START, started.getStringExtra("OT"));
        // Builds, creates and starts the service with flags 0 and start id 1.
        push = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        return client(1);
    }

    /** What Android does for a running service: list it and hand its binder to bindService. */
    private void serviceIsRunning() {
        ComponentName name = new ComponentName(app, PushService.class);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        shadowOf(app).setComponentNameAndServiceForBindService(name, push.get().onBind(new Intent(app, PushService.class)));
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> list = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
    }

    @Test
    public void initStartsTheServiceWhichReportsDeviceAppAndTags() throws Exception {
        Ipush.setTags(app, "101010100", "alice");
        PushServer.Client c = initAndConnect();
        // The tag string serves as the failure message, and both tags must be present.
        assertTrue(c.tags, c.hasTag("101010100") && c.hasTag("alice"));
        assertEquals(Collections.singletonList(app.getPackageName()), c.appIds);
        assertEquals(Build.VERSION.RELEASE, c.sysVersion);
    }

    @Test
    public void setTagsSendsANewReport() throws Exception {
        initAndConnect();
        serviceIsRunning();
        Ipush.setTags(app, "310000", "bob");
        // Idling lets setTags' queued work reach the running service before the second report is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        PushServer.Client c = client(2);
        // The new pair replaces the earlier tags, in the server's comma-delimited form.
        assertEquals(",310000,bob,", c.tags);
    }

    @Test
    public void theAlarmAlternatesAHeartbeatAndANewConnection() throws Exception {
        PushServer.Client c = initAndConnect();
        serviceIsRunning();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every two minutes.
        assertEquals(2 * 60 * 1000L, alarm.getIntervalMs());
        // The alarm's PendingIntent targets EventService, which the test then runs by hand.
        Intent event = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(EventService.class.getName(), event.getComponent().getClassName());

        Robolectric.buildService(EventService.class, event).create().startCommand(0, 1);
        // The first EventService run sends one heartbeat on the existing connection.
        await("heartbeat", () -> c.heartbeats.get() == 1);

        // The second run, with start id 2, closes the old connection; client(1) then finds a
        // different connection with one report.
        Robolectric.buildService(EventService.class, event).create().startCommand(0, 2);
        await("old connection closed", () -> !PushServer.clients().contains(c));
        assertTrue(client(1) != c);
    }

    @Test
    public void aMessageBecomesTheAppsBroadcast() throws Exception {
        Ipush.setTags(app, "101010100");
        initAndConnect();
        String msg = "{\"feedback\":1,\"typeId\":102,\"content\":\"PUSH_NEW_COMMENT||123\",\"title\":null,\"notifyType\":0,\"delayPopup\":0}";
        // Type 2 delivers the raw message text to the tag, and push returns the message id used in
        // the checks below.
        long id = PushServer.push(app.getPackageName(), "101010100", 2, msg);

        await("broadcast", () -> !broadcasts(Ipush.ACTION_MESSAGE_RECEIVED).isEmpty());
        Intent i = broadcasts(Ipush.ACTION_MESSAGE_RECEIVED).get(0);
        // The broadcast is limited to the app's package and also carries it as a category.
        assertEquals(app.getPackageName(), i.getPackage());
        assertTrue(i.hasCategory(app.getPackageName()));
        assertEquals("" + id, i.getStringExtra("MsgId"));
        assertEquals(msg, i.getStringExtra("Msg"));
    }

    @Test
    public void aNotificationIsShownAndItsTapSendsFeedback() throws Exception {
        Ipush.setTags(app, "101010100");
        initAndConnect();
        serviceIsRunning();
        // Type 1 carries a title and content that become a shown notification.
        long id = PushServer.push(app.getPackageName(), "101010100", 1, "{\"title\":\"雾霾预警\",\"content\":\"PM2.5 爆表\"}");

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(1, broadcasts(Ipush.ACTION_NOTIFICATION_RECEIVED).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("雾霾预警", shadowOf(n).getContentTitle().toString());
        assertEquals("PM2.5 爆表", shadowOf(n).getContentText().toString());

        shadowOf(app).clearStartedServices(); // the services Pm25Application started
        // The tap's PendingIntent is recorded as a started EventService, which the test then runs.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(EventService.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(EventService.class, tap).create().startCommand(0, 1);
        assertEquals("" + id, broadcasts(Ipush.ACTION_NOTIFICATION_OPENED).get(0).getStringExtra("MsgId"));

        // The server must receive feedback for this message id from this app with the opened
        // status.
        await("feedback", () -> {
            for (PushServer.Feedback f : PushServer.feedbacks()) {
                if (f.msgId == id) {
                    assertEquals(app.getPackageName(), f.appId);
                    assertEquals(EventService.MSG_STATUS_OPENED, f.status);
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aBrokenConnectionIsMadeAgain() throws Exception {
        PushServer.Client first = initAndConnect();
        // Dropping every connection must lead to a new connection that reports again with a device
        // id.
        PushServer.dropAll();
        PushServer.Client again = client(1);
        assertTrue(first != again);
        assertNotNull(again.deviceId);
    }
}
