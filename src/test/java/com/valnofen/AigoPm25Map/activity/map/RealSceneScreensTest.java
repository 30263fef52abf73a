/*
 * Opens the details, publish, user home and area screens the way the program does, and checks what
 * they show and send against the servers. Markers are made through the base case's helpers,
 * fetched back with listed, and handed to the details screen through MapModule's clicked marker.
 * Each test signs up its users first, and several also fetch score strategies so the coin toasts
 * can be checked. Waits go through waitUntil or an idle main looper, because the servers' answers
 * arrive later.
 */
package com.valnofen.AigoPm25Map.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldatix.business.core.ScoreManager;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnofen.AigoPm25Map.R;
import com.valnofen.AigoPm25Map.business.core.comment.obj.Comment;
import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.RealSceneTestCase;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.activity.user.UserHomeActivityNew;
import com.valnofen.AigoPm25Map.activity.user.fragment.PublishFragment;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.service.PublishService;
import com.valnofen.AigoPm25Map.wxapi.WXEntryActivity;
import com.valnofen.usermodule.business.UserModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.ScoreApi;

/** The real-scene screens as the program opens them, against the stand-in servers. */
public class RealSceneScreensTest extends RealSceneTestCase {

    /** A signed-up user with an avatar. */
    private String user() throws Exception {
        // Signs up a new phone and sets the avatar URL, waiting until the Recorder fills out[0];
        // true there means the update went through. The returned name is the username later
        // compared with markers' authors.
        String user = signedUp(newPhone(), "secret1");
        Object[] out = new Object[1];
        UserModule.getInstance().updateAvatarUrl("http://api.pmuser.example/user/files/face.png", new Recorder<Boolean>(out));
        waitUntil(done(out));
        assertEquals(true, out[0]);
        return user;
    }

    /** The marker as the newest list of its area hands it to the details screen. */
    private static UiMarker listed(NetArea area) throws Exception {
        // Blocks in await until the module answers, then returns the first marker. When several
        // markers were put, that is the one the list ranks first.
        Markers list = new Markers();
        MapModule.getInstance().getMarkerListForView(area.getId(), null, 0, 100, list);
        return list.await().markers.get(0);
    }

    private static MapDetailsActivity openDetails(UiMarker marker) {
        // The activity is built with no intent extras, so the marker reaches it only through this
        // module state, which must be set first. The idle lets its posted work finish before the
        // test reads views.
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

        // Sending a comment must show the success toast and raise the shown count to 1.
        type(activity, R.id.et_discuss_input, "戴口罩吧");
        click(activity, R.id.btn_discuss_send);
        waitForToast("评论成功");
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_4_detail_comment_count)).getText().toString());

        // opened again, the screen lists the comment from the server
        final MapDetailsActivity again = openDetails(listed(area));
        // The reopened list fills later. The wait ends at two adapter items, with the sent comment
        // as the second.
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
    public void detailsOfAMarkerWhoseAuthorHasNoAvatarStayOpen() throws Exception {
        // This user never sets an avatar, so the details screen shows an author without one and
        // must still not finish.
        signedUp(newPhone(), "secret1");
        NetArea area = newArea();
        put(newMarker(area, "没有头像"));
        MapDetailsActivity activity = openDetails(listed(area));
        assertFalse(activity.isFinishing());
        assertEquals("没有头像", ((TextView) activity.findViewById(R.id.tv_4_detail_content)).getText().toString());
    }

    @Test
    public void publishScreenSendsTheMarkerThroughPublishService() throws Exception {
        String user = user();
        // Pm25Application starts it
        Robolectric.buildService(PublishService.class).create();
        NetArea area = newArea();
        Intent intent = new Intent(app, PublishMarkerActivity.class).putExtra(PublishMarkerActivity.AREA_ID, area.getId());
        // The area comes in the AREA_ID extra. The send goes through the service created above,
        // which is why the screen can finish before the success toast.
        PublishMarkerActivity activity = Robolectric.buildActivity(PublishMarkerActivity.class, intent).setup().get();
        type(activity, R.id.et_4_publish_content, "今天空气不错");
        type(activity, R.id.et_4_publish_pm25, "35");
        type(activity, R.id.et_4_publish_location, "奥林匹克公园");
        // Clicking the outdoor box is what makes isIndoor come back false below.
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

    /** The score strategies that give coins, as the app's timer fetches them for the signed-in user. */
    private static void strategies() throws Exception {
        // Uploads with the signed-in user's name and a token fetched synchronously, then waits
        // until strategy "3" is known. The collect test later counts records under that same id.
        ScoreManager.getInstance().upload(UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
        waitUntil(() -> ScoreManager.getInstance().getStrategyById("3") != null);
    }

    private static void shareWith(MapDetailsActivity activity, int target) throws Exception {
        // Menu item id 1 opens the share popup. Once the latest popup is showing, the target row
        // in its content is clicked and the looper is idled so the share starts.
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
        strategies();
        NetArea area = newArea();
        put(newMarker(area, "蓝天"));
        MapDetailsActivity activity = openDetails(listed(area));

        // WeChat: installed, signed in; its answer comes to the app's wxapi.WXEntryActivity
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm makes WeChat look installed, and
        // WXAPIFactory.setSignedIn gives it an account, so the share runs through to an answer.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WXAPIFactory.setSignedIn("wx-openid,微信用户,1,北京");
        shareWith(activity, R.id.ll_4_detail_weixin);
        // The answer is started on the application itself and must target WXEntryActivity.
        // Building that activity handles the answer, finishes at once and shows the 5-coin toast.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals("获得5金币", ShadowToast.getTextOfLatestToast());

        // QQ: signed in, the share completes
        ShadowToast.reset();
        // The toast reset above keeps waitForToast from matching the WeChat toast.
        QQAuth.setSignedIn("qq-openid", "QQ用户", "男");
        shareWith(activity, R.id.ll_4_detail_qq);
        waitForToast("获得5金币");
    }

    /** The details screen's 收藏 item as its menu shows it now. */
    private static MenuItem collectItem(MapDetailsActivity activity) {
        // Builds a fresh menu on each call, so the title of item 2 reflects the screen's current
        // collect state.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(2);
    }

    @Test
    public void markerIsCollectedAndCancelledFromItsDetails() throws Exception {
        user();
        NetArea area = newArea();
        String id = put(newMarker(area, "收藏我")).getId();
        // A second user is signed up after the marker is put, so the collector is not its author.
        // The strategies are then fetched for this user.
        final String user = signedUp(newPhone(), "secret2");
        strategies();
        MapDetailsActivity activity = openDetails(listed(area));
        assertEquals("收藏", collectItem(activity).getTitle());
        activity.onOptionsItemSelected(collectItem(activity));
        waitForToast("获得1金币");
        assertEquals("取消收藏", collectItem(activity).getTitle());
        Markers collected = new Markers();
        MapModule.getInstance().getCollectedMarkers(user, 0, 20, 0, collected);
        // The collected list marks the marker with collection 1. The score server must then record
        // exactly one "3" entry for this user for today.
        assertEquals(1, collected.await().markers.get(0).getCollection());
        waitUntil(() -> ScoreApi.count(user, ScoreApi.day(System.currentTimeMillis()), "3") == 1);

        // Tapping again cancels the collection. The title switches back only after the answer,
        // hence the wait, and the marker and the collected list then show it gone.
        activity.onOptionsItemSelected(collectItem(activity));
        waitUntil(() -> "收藏".equals(collectItem(activity).getTitle()));
        assertEquals(0, ((UiMarker) byId(user, id)).getCollection());
        Markers none = new Markers();
        MapModule.getInstance().getCollectedMarkers(user, 0, 20, 0, none);
        assertEquals(0, none.await().markers.size());

        // signed out: the module's failure, and nothing changes
        UserModule.getInstance().logout();
        activity.onOptionsItemSelected(collectItem(activity));
        waitForToast("收藏失败：未登录");
        assertEquals("收藏", collectItem(activity).getTitle());
        // With no user passed, the marker still reads collection 0.
        assertEquals(0, ((UiMarker) byId(null, id)).getCollection());
    }

    /** The ListView's rows (without header and footer) as their content texts. */
    private static String rowTexts(View page, int rowTextId) {
        // Only laid-out children are read, so callers measure and lay out the page first. Children
        // without rowTextId add nothing, and each text ends with ';'.
        ListView list = (ListView) page.findViewById(R.id.listView);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(rowTextId);
            if (text != null) {
                texts.append(text.getText()).append(';');
            }
        }
        return texts.toString();
    }

    /** Another user opens the area's marker and taps its author's avatar: the author's home. */
    private UserHomeActivityNew authorsHome(NetArea area) throws Exception {
        // Signing up another phone makes a different user open the details. Tapping the author
        // icon must start UserHomeActivityNew, which is then built from that intent.
        signedUp(newPhone(), "secret2");
        MapDetailsActivity details = openDetails(listed(area));
        click(details, R.id.civ_4_detail_user_icon);
        Intent home = shadowOf(details).getNextStartedActivity();
        assertEquals(UserHomeActivityNew.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(UserHomeActivityNew.class, home).setup().get();
    }

    @Test
    public void userHomeFromTheDetailsShowsTheUsersMarkers() throws Exception {
        String author = user();
        NetArea area = newArea();
        put(newMarker(area, "第一条"));
        put(newMarker(area, "第二条"));
        final UserHomeActivityNew activity = authorsHome(area);
        assertEquals(author, activity.getShownUser().getUsername());
        ((ViewPager) activity.findViewById(R.id.vp_user_home)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 of the pager holds the author's markers, and its fragment is read as the second
        // one in the manager.
        final View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measuring and laying out at 720 by 2000 on each poll makes the ListView create
                // row views. Without it, getChildCount stays 0 and the texts are empty.
                page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 720, 2000);
                return rowTexts(page, R.id.tv_issue_content).contains("第一条");
            }
        });
        // Newest first: the second marker put is listed above the first.
        assertEquals("第二条;第一条;", rowTexts(page, R.id.tv_issue_content));
        // another user's page has no delete
        assertEquals(View.GONE, ((ListView) page.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.tv_user_issue_delete).getVisibility());
    }

    @Test
    public void userHomeListsTheMarkersPastTheFirstPage() throws Exception {
        user();
        NetArea area = newArea();
        // 31 markers are one more than the first page of 30, so the last one appears only after
        // the list asks for the next page.
        for (int i = 1; i <= 31; i++) {
            put(newMarker(area, "第" + i + "条"));
        }
        UserHomeActivityNew activity = authorsHome(area);
        ((ViewPager) activity.findViewById(R.id.vp_user_home)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        final PublishFragment page = (PublishFragment) activity.getSupportFragmentManager().getFragments().get(1);
        final ListView list = (ListView) page.getView().findViewById(R.id.listView);
        waitUntil(() -> rows(list) == 30);
        // scrolled to the end of the first page of 30
        list.setSelection(list.getCount() - 1);
        // A layout after setSelection is needed for the list to place the last row. The idle
        // scroll state then lets the fragment's scroll listener request the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> rows(list) == 31);
    }

    private static int rows(ListView list) {
        // Counts data rows only: the adapter count less the header and footer views.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void realSceneScreenShowsTheNewestMarkersOfItsArea() throws Exception {
        user();
        NetArea area = newArea();
        put(newMarker(area, "旧的"));
        put(newMarker(area, "新的"));
        // The screen reads the area from AREA_ID and puts NAME after the fixed title prefix.
        Intent intent = new Intent(app, RealSceneActivity.class).putExtra("AREA_ID", area.getId()).putExtra("NAME", "测试区");
        RealSceneActivity activity = Robolectric.buildActivity(RealSceneActivity.class, intent).setup().get();
        assertEquals("实景-测试区", activity.getActionBar().getTitle().toString());
        ((ViewPager) activity.findViewById(R.id.vp_4_publishing)).setCurrentItem(1);
        final RealSceneActivity screen = activity;
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks for the newest tab's grid: a NewstPublishFragment that is not a
                // HotPublishFragment and has an adapter. The wait ends when its first item is the
                // later marker and it holds at least two.
                for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    View grid = f.getView() == null ? null : f.getView().findViewById(R.id.gv_4_hot_publishing);
                    if (f instanceof com.valnofen.AigoPm25Map.activity.user.fragment.NewstPublishFragment
                            && !(f instanceof com.valnofen.AigoPm25Map.activity.user.fragment.HotPublishFragment)
                            && grid != null && ((GridView) grid).getAdapter() != null) {
                        UiMarker first = (UiMarker) ((GridView) grid).getAdapter().getItem(0);
                        return "新的".equals(first.getContent()) && ((GridView) grid).getAdapter().getCount() >= 2;
                    }
                }
                return false;
            }
        });

        // 我的发布, away to 热门 (the pager drops its view) and back, then a publish: each marker listed once
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_4_publishing);
        // myRows gives -1 while the tab has no view, so each wait also covers the pager rebuilding
        // that view after the trip away.
        pager.setCurrentItem(2);
        waitUntil(() -> myRows(screen) == 2);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2);
        waitUntil(() -> myRows(screen) == 2);
        Robolectric.buildService(PublishService.class).create();
        // The publish menu item starts PublishMarkerActivity, and startedBy returns that intent,
        // so the screen is built as the program would build it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_publishing));
        PublishMarkerActivity publish = Robolectric.buildActivity(PublishMarkerActivity.class, startedBy(activity)).setup().get();
        type(publish, R.id.et_4_publish_content, "第三条");
        click(publish, R.id.btn_4_publish_send);
        waitUntil(() -> myRows(screen) >= 3);
        // a second refresh answer, had the tab registered twice, comes right after the first
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly three rows: a duplicate refresh answer would have added a row during the wait
        // above.
        assertEquals(3, myRows(screen));
    }

    /** The rows of the 我的发布 tab, or -1 while it has no view. */
    private static int myRows(RealSceneActivity screen) {
        // Takes the first PublishFragment whose view exists and counts its data rows through rows.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublishFragment && f.getView() != null) {
                return rows((ListView) f.getView().findViewById(R.id.listView));
            }
        }
        return -1;
    }
}
