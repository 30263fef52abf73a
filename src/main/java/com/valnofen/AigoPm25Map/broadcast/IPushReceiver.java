/*
 * Handles push broadcasts whose "Msg" extra is JSON. The message is parsed into a ReceiveObject
 * and routed by the prefix of its content. A warning prefix asks WeatherActivity to check for
 * warnings. A new-comment prefix records the comment id in WeatherModule and broadcasts
 * BROADCAST_NEW_COMMENT. Anything else is parsed as a ContentObject and shown as a notification
 * that opens WeatherActivity.
 */
package com.valnofen.AigoPm25Map.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.activity.weather.WeatherActivity;
import com.valnofen.AigoPm25Map.air.business.obj.pull.ContentObject;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

public class IPushReceiver extends BroadcastReceiver {
    private static final String TAG = IPushReceiver.class.getSimpleName();
    /**
     * Shared across calls; each createNotification fetches the manager again and stores it here.
     */
    private static NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra("Msg");
        Log.d(TAG, ">>>>>>>>ReceiveObject::::::" + result);
        // Gson yields null for a null or empty message, and the check below skips that case.
        ReceiveObject receiveObject = new Gson().fromJson(result, ReceiveObject.class);
        if (receiveObject != null) {
            Ln.d(">>>>>>>>ReceiveObject:" + receiveObject.toString());
            // The prefixes are tested in this order, so only content starting with neither goes
            // down the JSON path.
            if (receiveObject.getContent().startsWith("PUSH_WARNING_MSG")) {
                doOnReceiveWarnMsg(context, receiveObject);
            } else if (receiveObject.getContent().startsWith("PUSH_NEW_COMMENT")) {
                doOnReceiveNetComment(context, receiveObject);
            } else {
                doOnReceiveContent(context, receiveObject);
            }
        }
    }

    private void doOnReceiveContent(Context context, ReceiveObject receiveObject) {
        ContentObject contentObject = new Gson().fromJson(receiveObject.getContent(), ContentObject.class);
        createNotification(context, contentObject);
    }

    // 弹出通知
    public static void createNotification(Context context, ContentObject contentObject) {
        // 弹出通知
        int smalIcon = R.mipmap.ic_logo;
        Intent intent = new Intent(context, WeatherActivity.class);
        intent.putExtra("MessageId", contentObject.getId());
        intent.putExtra("Title", contentObject.getTitle());
        intent.putExtra("Content", contentObject.getContent());
        intent.setData(Uri.parse("content://" + contentObject.getTime() * 1000L));
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext());
        // Multiplying by 1000L keeps the millisecond value in a long.
        notificationBuilder.setWhen(contentObject.getTime() * 1000L)
                .setContentText(contentObject.getContent())
                .setContentTitle(contentObject.getTitle())
                .setSmallIcon(smalIcon)
                .setAutoCancel(true)
                .setTicker(contentObject.getTitle())// 第一次提示消息的时候显示在通知栏上
                .setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // The id is the time cast to int, so a push with the same time replaces the earlier
        // notification, while different times stack.
        notificationManager.notify((int) contentObject.getTime(), notificationBuilder.build());
    }

    private void doOnReceiveWarnMsg(Context context, ReceiveObject receiveObject) {
        // The area id is only logged; checkWarnMsg receives just the context.
        String areaId = getAreaId(receiveObject.getContent());
        Ln.d("doOnReceiveWarnMsg:areaId:" + areaId);
        WeatherActivity.checkWarnMsg(context);
    }

    private void doOnReceiveNetComment(Context context, ReceiveObject receiveObject) {
        // replace drops every "PUSH_NEW_COMMENT||" and leaves the rest as the comment id.
        String commentId = receiveObject.getContent().replace("PUSH_NEW_COMMENT||", "");
        Ln.d("doOnReceiveNetComment:areaId:" + commentId);
        WeatherModule.getInstance().addCommentNotify(commentId);
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction("BROADCAST_NEW_COMMENT");
        context.sendBroadcast(intentBroadcast);
    }

    private String getAreaId(String content) {
        // Strips the prefix, deletes any remaining "||" and keeps the first six characters, so
        // "PUSH_WARNING_MSG||330100||x" becomes "330100x" and then "330100". If fewer than six
        // characters are left, substring throws StringIndexOutOfBoundsException.
        return content.replace("PUSH_WARNING_MSG||", "").replace("||", "").substring(0, 6);
    }

    /**
     * The envelope Gson fills from the "Msg" JSON; content holds either a prefixed command or a
     * JSON string for ContentObject, as in the sample below.
     */
    public class ReceiveObject {
        /**
         * feedback : 1
         * typeId : 102
         * content : {"author":"杭州市气象台","time":1513255009,"id":20171214181337,"type":"16","content":"寒风渐起，冷暖交织，杭州早晚气温较低，快把过冬必备的温暖品拿出来吧！","title":"寒意渐浓，注意保暖"}
         * title : null
         * notifyType : 0
         * delayPopup : 0
         */

        private int feedback;
        private int typeId;
        private String content;
        private String title;
        private int notifyType;
        private int delayPopup;

        public int getFeedback() {
            return feedback;
        }

        public void setFeedback(int feedback) {
            this.feedback = feedback;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getNotifyType() {
            return notifyType;
        }

        public void setNotifyType(int notifyType) {
            this.notifyType = notifyType;
        }

        public int getDelayPopup() {
            return delayPopup;
        }

        public void setDelayPopup(int delayPopup) {
            this.delayPopup = delayPopup;
        }

        @Override
        public String toString() {
            return "ReceiveObject{" +
                    "feedback=" + feedback +
                    ", typeId=" + typeId +
                    ", content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", notifyType=" + notifyType +
                    ", delayPopup=" + delayPopup +
                    '}';
        }
    }
}
