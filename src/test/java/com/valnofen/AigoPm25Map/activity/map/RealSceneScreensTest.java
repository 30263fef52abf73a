package com.valnofen.AigoPm25Map.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatix.business.core.ScoreManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.RealSceneTestCase;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.service.PublishService;
import com.valnofen.AigoPm25Map.wxapi.WXEntryActivity;
import com.valnofen.usermodule.business.UserModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The real-scene screens as the program opens them, against the stand-in servers. */
public class RealSceneScreensTest extends RealSceneTestCase {

    @Before
    public void setUpScreens() {
        // Pm25Application sets up the image loader before any screen shows
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
    }

    /** A signed-up user with an avatar (the details screen closes on a marker whose user has none). */
    private String user() throws Exception {
        String user = signedUp(newPhone(), "secret1");
        Object[] out = new Object[1];
        UserModule.getInstance().updateAvatarUrl("http://api.pmuser.example/user/files/face.png", new Recorder<Boolean>(out));
        waitUntil(done(out));
        assertEquals(true, out[0]);
        return user;
    }

    /** The marker as the newest list of its area hands it to the details screen. */
    private static UiMarker listed(NetArea area) throws Exception {
        Markers list = new Markers();
        MapModule.getInstance().getMarkerListForView(area.getId(), null, 0, 100, list);
        return list.await().markers.get(0);
    }

    private static MapDetailsActivity openDetails(UiMarker marker) {
        MapModule.getInstance().setClickedMarker(marker);
        MapDetailsActivity activity = Robolectric.buildActivity(MapDetailsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void detailsShowTheMarkerWithItsCommentsAndSendOne() throws Exception {
        user();
        NetArea area = newArea();
        put(newMarker(area, "雾霾好大"));
        MapDetailsActivity activity = openDetails(listed(area));
        assertEquals("雾霾好大", ((TextView) activity.findViewById(R.id.tv_4_detail_content)).getText().toString());
        assertEquals("天安门", ((TextView) activity.findViewById(R.id.tv_4_detail_location)).getText().toString());

        type(activity, R.id.et_discuss_input, "戴口罩吧");
        click(activity, R.id.btn_discuss_send);
        waitForToast("评论成功");
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_4_detail_comment_count)).getText().toString());

        // opened again, the screen lists the comment from the server
        final MapDetailsActivity again = openDetails(listed(area));
        final ListView comments = (ListView) again.findViewById(R.id.lv_plan_discuss);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.getAdapter().getCount() == 2;
            }
        });
        assertEquals("戴口罩吧", ((Comment) comments.getAdapter().getItem(1)).getContent());
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_4_detail_comment_count)).getText().toString());
    }

    @Test
    public void publishScreenSendsTheMarkerThroughPublishService() throws Exception {
        String user = user();
        Robolectric.buildService(PublishService.class).create();
        NetArea area = newArea();
        Intent intent = new Intent(app, PublishMarkerActivity.class).putExtra(PublishMarkerActivity.AREA_ID, area.getId());
        PublishMarkerActivity activity = Robolectric.buildActivity(PublishMarkerActivity.class, intent).setup().get();
        type(activity, R.id.et_4_publish_content, "今天空气不错");
        type(activity, R.id.et_4_publish_pm25, "35");
        type(activity, R.id.et_4_publish_location, "奥林匹克公园");
        click(activity, R.id.cb_4_publish_outdoor);
        click(activity, R.id.btn_4_publish_send);
        assertTrue(activity.isFinishing());
        waitForToast("发送成功");

        UiMarker put = listed(area);
        assertEquals("今天空气不错", put.getContent());
        assertEquals(35, put.getPm25());
        assertEquals(false, put.isIndoor());
        assertEquals("奥林匹克公园", put.getArea().getPoi().getDescription());
        assertEquals(user, put.getUser().getUsername());
    }

    private static void shareWith(MapDetailsActivity activity, int target) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void markerIsSharedToWeChatAndQQ() throws Exception {
        user();
        // the score strategies that give coins for a share, as the app's timer fetches them
        ScoreManager.getInstance().upload(UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScoreManager.getInstance().getStrategyById("5") != null;
            }
        });
        NetArea area = newArea();
        put(newMarker(area, "蓝天"));
        MapDetailsActivity activity = openDetails(listed(area));

        // WeChat: installed, signed in; its answer comes to the app's wxapi.WXEntryActivity
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WXAPIFactory.setSignedIn("wx-openid,微信用户,1,北京");
        shareWith(activity, R.id.ll_4_detail_weixin);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("获得5金币", ShadowToast.getTextOfLatestToast());

        // QQ: signed in, the share completes
        ShadowToast.reset();
        QQAuth.setSignedIn("qq-openid", "QQ用户", "男");
        shareWith(activity, R.id.ll_4_detail_qq);
        waitForToast("获得5金币");
    }
}
