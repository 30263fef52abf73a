/*
 * Drives the shop list from the map screen. With a fix in place, the map activity is opened and
 * the test waits until SPManager stores a latitude, then clicks a tile and builds ShopListActivity
 * from the intent that click started. The test checks the tile's listing and changes filters
 * through the drop-down menu with choose. It pages by scrolling far down and waiting for the row
 * count to grow from 30 to 36.
 */
package com.valnofen.AigoPm25Map.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.ui.activity.MapShopActivity;
import com.valnofen.AigoPm25Map.air.ui.activity.ShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class ShopListActivityTest extends GoodAirTestCase {

    /**
     * Needs an exact count, so a load that adds more rows than expected also times out.
     */
    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Opens the list from the map screen's tile of that shop type. */
    private ShopListActivity openFromMap(int tile) throws Exception {
        locatedAt(39.9080, 116.3975);
        final MapShopActivity map = Robolectric.buildActivity(MapShopActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A nonzero latitude in SPManager marks that the map screen has stored the fix set
                // by locatedAt.
                return SPManager.getInstance(map).getLatitude() != 0;
            }
        });
        map.findViewById(tile).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        // Confirms that the tile led to the shop list before building that screen from the same
        // intent.
        assertEquals(ShopListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
    }

    private static void choose(ShopListActivity activity, String tab, String item) {
        View menu = activity.findViewById(R.id.dropDownMenu);
        // Clicking the tab opens its item list, and idling lets it show, so the item row can then
        // be found by its text.
        withText(menu, tab).performClick();
        idle();
        View row = withText(menu, item);
        ListView list = (ListView) row.getParent();
        // performItemClick on the ListView runs its item-click listener as a tap would, with the
        // position taken from the row view itself.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    @Test
    public void listsTheTileTypeThenFiltersAndPages() throws Exception {
        ShopListActivity activity = openFromMap(R.id.linear_layout_1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // 餐饮: the six restaurants and cafés of the data
        waitUntil(rows(list, 9));
        List<String> names = texts(list, R.id.tv_shop_name);
        assertEquals(Arrays.asList("绿叶餐厅", "清风茶馆", "望京家常菜", "长安粥铺", "前门咖啡"), names.subList(0, 5));

        // 筛选 / 距离最近: every shop, nearest first, 30 a page
        choose(activity, "筛选", "距离最近");
        waitUntil(rows(list, 30));
        assertEquals("绿叶餐厅", texts(list, R.id.tv_shop_name).get(0));
        assertEquals("<500米", texts(list, R.id.tv_distance).get(0));
        // A scroll far past the end reaches the bottom; the wait then expects the second page, 30
        // plus 6 rows giving 36, with the last row at ">5km".
        list.scrollBy(0, 100000);
        waitUntil(rows(list, 36));
        List<String> all = texts(list, R.id.tv_distance);
        assertEquals(">5km", all.get(35));
        // past the end an empty page comes; a list of another filter still pages
        list.scrollBy(0, 100000);
        idle();
        choose(activity, "空气", "实时PM2.5排行");
        waitUntil(rows(list, 30));
        list.scrollBy(0, 100000);
        waitUntil(rows(list, 36));

        // 筛选 / 优惠: only the shops with a coupon
        choose(activity, "筛选", "优惠");
        // The coupon filter gives 18 rows, and the no-shop view must not be showing.
        waitUntil(rows(list, 18));
        assertTrue(activity.findViewById(R.id.linear_no_shop).getVisibility() != View.VISIBLE);
    }
}
