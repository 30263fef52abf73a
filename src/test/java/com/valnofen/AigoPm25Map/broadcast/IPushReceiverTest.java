/*
 * Drives the app's push receiver the way the push client does: push wraps a content string in the
 * JSON message extra, broadcasts it to this package and idles the main looper so delivery finishes
 * before anything is checked. The tests then check three outcomes: a comment push kept as an
 * unread notice and announced again, a warning push that loads the warnings of a followed area,
 * and a general message posted as a notification that opens WeatherActivity. app, module,
 * loadAreaList and waitUntil come from MainTestCase.
 */
package com.valnofen.AigoPm25Map.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.weather.MainTestCase;
import com.valnofen.AigoPm25Map.activity.weather.WeatherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Push messages as the push client hands them to the app. */
public class IPushReceiverTest extends MainTestCase {

    /** The broadcast PushService sends for a message of this app. */
    private void push(String content) {
        Intent intent = new Intent("com.me.ipush.intent.ACTION_MESSAGE_RECEIVED");
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        // Double quotes in the content are escaped so it stays inside the JSON string value; the
        // third test sends a whole JSON message this way as one string.
        intent.putExtra("Msg", "{\"feedback\":1,\"typeId\":102,\"content\":\"" + content.replace("\"", "\\\"") + "\",\"notifyType\":0}");
        app.sendBroadcast(intent);
        // Robolectric queues the broadcast on the paused main looper; idling runs the receiver
        // before push returns, though work it starts on other threads may still be pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewCommentIsKeptAsANoticeAndAnnounced() {
        // The content gives the push kind and a comment id, separated by ||.
        push("PUSH_NEW_COMMENT||c-77");
        assertEquals("c-77", module.getUnReadCommentNotify().get(0).getCommentId());
        boolean announced = false;
        // Every broadcast the app has sent is scanned, the push itself included, so one with the
        // new-comment action is enough.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "BROADCAST_NEW_COMMENT".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void aWarningPushFetchesTheNewWarningsOfTheFollowedAreas() throws Exception {
        // The area list is loaded and 310100 followed before the push, which names that area and a
        // warning id.
        loadAreaList();
        module.addFocusArea("310100");
        push("PUSH_WARNING_MSG||310100||W2026121203");
        // The warnings are fetched off the main thread, so the test polls until a notification
        // appears instead of idling once.
        waitUntil("the warning notice", () -> !notifications().isEmpty());
        assertEquals("上海中心气象台发布暴雨黄色预警", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals("暴雨", module.getAllTimelyWarnMsg().get("310100").getCategory());
    }

    @Test
    public void aMessageIsANotificationThatOpensTheMainScreen() throws Exception {
        push("{\"author\":\"杭州市气象台\",\"time\":1513255009,\"id\":20171214181337,\"type\":\"16\","
                + "\"content\":\"快把过冬必备的温暖品拿出来吧！\",\"title\":\"寒意渐浓，注意保暖\"}");
        Notification notification = notifications().get(0);
        assertEquals("寒意渐浓，注意保暖", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WeatherActivity.class.getName(), open.getComponent().getClassName());
        // The message's numeric id travels as a long extra; 0 is only the default for a missing
        // extra.
        assertEquals(20171214181337L, open.getLongExtra("MessageId", 0));
        assertEquals("快把过冬必备的温暖品拿出来吧！", open.getStringExtra("Content"));

        // Starting the activity with the notification's intent makes it show the message content
        // in a dialog.
        Robolectric.buildActivity(WeatherActivity.class, open).setup();
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_custom_content);
        assertEquals("快把过冬必备的温暖品拿出来吧！", content.getText().toString());
    }
}
