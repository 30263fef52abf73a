/*
 * Checks the message screen. A signed-in user opens it from the personal centre's "消息" entry and
 * sees the two messages with the titles and times asserted, with the empty view hidden. Opening it
 * again with the same intent still shows each message once. With no signed-in user, the screen
 * shows its empty view and an empty adapter.
 */
package com.valnofen.AigoPm25Map.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnofen.AigoPm25Map.air.ui.activity.MessageNotifyActivity;
import com.valnofen.AigoPm25Map.air.ui.activity.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class MessageNotifyActivityTest extends GoodAirTestCase {

    private MessageNotifyActivity open(Intent intent) throws Exception {
        // setup takes the activity through create, start and resume; the poll then idles the main
        // looper until the adapter holds exactly two items.
        final MessageNotifyActivity activity = Robolectric.buildActivity(MessageNotifyActivity.class, intent).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2;
            }
        });
        return activity;
    }

    @Test
    public void listsTheLastHoursMessagesOnce() throws Exception {
        namedUser();
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        withText(centre.getWindow().getDecorView(), "消息").performClick();
        // The intent the click fired is taken from the shadow and used for both openings.
        Intent intent = shadowOf(centre).getNextStartedActivity();
        MessageNotifyActivity activity = open(intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("空气质量预警", "新优惠"), texts(list, R.id.tv_message_title));
        assertEquals(Arrays.asList("10分钟前", "30分钟前"), texts(list, R.id.tv_message_time));
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_message).getVisibility());

        // opened again: the kept messages, none twice
        MessageNotifyActivity again = open(intent);
        // A fixed wait of twenty idle-and-sleep passes, about a second, gives a late second load
        // time to add duplicates before the titles are compared.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("空气质量预警", "新优惠"),
                texts((RecyclerView) again.findViewById(R.id.recycler_view), R.id.tv_message_title));
    }

    @Test
    public void showsNoMessagesWithoutASignedInUser() throws Exception {
        MessageNotifyActivity activity = Robolectric.buildActivity(MessageNotifyActivity.class).setup().get();
        // There is no condition to poll for here, so the same fixed wait lets any load finish
        // before the empty state is checked.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_message).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
