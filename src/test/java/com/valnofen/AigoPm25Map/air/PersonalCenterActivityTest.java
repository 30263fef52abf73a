/*
 * Checks the personal center screen for the user made by namedUser: the nickname, the collected
 * shops, the coupon list with its only-usable filter, taking a coupon through the web verify page,
 * and deleting overdue coupons. Tests may first collect shops through GoodAirApi, then build
 * PersonalCenterActivity and wait with shown until a RecyclerView holds a given number of items.
 * The lists are told apart by id: recyclerview holds the collection and recycler_view the coupons,
 * whose first item is a header, so four items stand for three coupons. couponShops reads the
 * coupon rows' shop names, the order the assertions compare.
 */
package com.valnofen.AigoPm25Map.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.air.ui.activity.PersonalCenterActivity;
import com.valnofen.AigoPm25Map.air.ui.activity.WebPosterActivity;
import com.valnofen.usermodule.business.UserModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.server.GoodAirApi;

public class PersonalCenterActivityTest extends GoodAirTestCase {

    private static Callable<Boolean> shown(final PersonalCenterActivity activity, final int listId, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view is looked up on each call, so a list created after the callable still
                // counts; a missing list or adapter reads as not shown.
                RecyclerView list = (RecyclerView) activity.findViewById(listId);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        };
    }

    private static List<String> couponShops(PersonalCenterActivity activity) {
        // With four items shown three names come back, so the header row adds none.
        List<String> shops = texts((RecyclerView) activity.findViewById(R.id.recycler_view), R.id.tv_shop_name);
        return shops;
    }

    @Test
    public void showsTheUserTheCollectionAndTheCoupons() throws Exception {
        String user = namedUser();
        // Both collects happen before the screen is built, so its first load already includes
        // them.
        GoodAirApi.collect(user, "10012");
        GoodAirApi.collect(user, "10005");
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals(UserModule.getInstance().getUser().getNickname(),
                ((TextView) activity.findViewById(R.id.tv_issue_home_nickname)).getText().toString());

        waitUntil(shown(activity, R.id.recyclerview, 2));
        assertEquals(Arrays.asList("国贸商务酒店", "前门咖啡"),
                texts((RecyclerView) activity.findViewById(R.id.recyclerview), R.id.tv_shop_name));

        // the header row, then usable, used and overdue coupons
        waitUntil(shown(activity, R.id.recycler_view, 4));
        assertEquals(Arrays.asList("绿叶餐厅", "前门咖啡", "国贸商务酒店"), couponShops(activity));
        RecyclerView coupons = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("9折", "满100减20", "果汁一杯"), texts(coupons, R.id.tv_coupon_content));

        // 只看可用 hides the used and overdue ones only
        ((CheckBox) coupons.findViewById(R.id.checkBox)).setChecked(true);
        // setChecked runs the checkbox's listener; idle then lets the list update before it is
        // read.
        idle();
        assertEquals(Arrays.asList("绿叶餐厅", "前门咖啡"), couponShops(activity));
    }

    @Test
    public void aCouponIsTakenAtItsShop() throws Exception {
        namedUser();
        // The controller is kept so the screen can be paused and resumed later, which reloads the
        // coupons.
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity activity = controller.get();
        waitUntil(shown(activity, R.id.recycler_view, 4));
        RecyclerView coupons = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Position 1 is the first coupon after the header, 绿叶餐厅; findViewHolderForAdapterPosition
        // returns null for a row not laid out, so the list must already be on screen.
        coupons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linear_coupon).performClick();
        idle();

        // the app's receiver opens the verify page; back on the screen the coupon is among the used ones
        Intent open = shadowOf(app).getNextStartedActivity();
        WebPosterActivity poster = Robolectric.buildActivity(WebPosterActivity.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) poster.findViewById(android.R.id.content)).getChildAt(0);
        // The last loaded URL is fetched with URL.openStream, as Robolectric's WebView renders
        // nothing; the \A delimiter makes next() return the whole body.
        InputStream page = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("验证成功：全场九折"));
        page.close();
        controller.pause().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // controller.get() is the same activity; the wait ends once 前门咖啡 leads the list.
                return couponShops(controller.get()).get(0).equals("前门咖啡");
            }
        });
        assertEquals(Arrays.asList("前门咖啡", "绿叶餐厅", "国贸商务酒店"), couponShops(activity));
        // The taken 绿叶餐厅 coupon moves from position 1 to 2, behind the still usable 前门咖啡, and
        // shows the used icon.
        View used = coupons.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_useless_icon);
        assertEquals(View.VISIBLE, used.getVisibility());

        // with only the usable shown, deleting the overdue ones keeps the used one hidden, and it shows once again
        CheckBox onlyUsable = (CheckBox) coupons.findViewById(R.id.checkBox);
        onlyUsable.setChecked(true);
        // text_view opens the delete confirmation; idle lets the dialog show before its positive
        // button is clicked.
        activity.findViewById(R.id.text_view).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // The overdue 国贸商务酒店 is gone and, with the filter still on, the used 绿叶餐厅 stays hidden
        // until the filter is cleared.
        assertEquals(Arrays.asList("前门咖啡"), couponShops(activity));
        onlyUsable.setChecked(false);
        assertEquals(Arrays.asList("前门咖啡", "绿叶餐厅"), couponShops(activity));
    }

    @Test
    public void deletesTheOverdueCouponsAfterAsking() throws Exception {
        namedUser();
        final ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        final PersonalCenterActivity activity = controller.get();
        waitUntil(shown(activity, R.id.recycler_view, 4));
        activity.findViewById(R.id.text_view).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three items remain: the header and the two coupons that were not overdue.
        waitUntil(shown(activity, R.id.recycler_view, 3));
        assertEquals(Arrays.asList("绿叶餐厅", "前门咖啡"), couponShops(activity));
        // and they stay deleted
        controller.pause().resume();
        // The list after resume should equal the one before, so there is no change to wait on;
        // twenty rounds of idle and a 50 ms sleep give the reload time to finish.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("绿叶餐厅", "前门咖啡"), couponShops(activity));
    }

    @Test
    public void aNewUserHasAnEmptyCollection() throws Exception {
        namedUser();
        final PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With nothing collected, the empty-collection view must become visible.
                return activity.findViewById(R.id.tv_no_collection).getVisibility() == View.VISIBLE;
            }
        });
    }
}
