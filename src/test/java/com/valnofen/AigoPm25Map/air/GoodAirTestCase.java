/*
 * Base for the good-air screen tests, built on RealSceneTestCase. Before each test it nulls every
 * static field whose type is its own class in SPManager, CouponFragment, CollectionFragment and
 * DialogUtil, so those holders start empty, and it clears the location. Helpers then set a
 * location fix, sign up a user with a fresh nickname, idle the main looper, read the row texts of
 * a RecyclerView, or find a view by its text so a test can click it.
 */
package com.valnofen.AigoPm25Map.air;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.valnofen.AigoPm25Map.air.business.db.SPManager;
import com.valnofen.AigoPm25Map.air.ui.fragment.CollectionFragment;
import com.valnofen.AigoPm25Map.air.ui.fragment.CouponFragment;
import com.valnofen.AigoPm25Map.air.ui.utils.DialogUtil;
import com.valnofen.AigoPm25Map.business.core.map.RealSceneTestCase;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The good-air screens against the stand-in server, in the app as Pm25Application sets it up. */
public abstract class GoodAirTestCase extends RealSceneTestCase {

    @Before
    public void setUpGoodAir() throws Exception {
        // the part's singletons keep the first context or screen they were given: one per test
        for (Class<?> c : new Class<?>[]{SPManager.class, CouponFragment.class, CollectionFragment.class, DialogUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only self-typed static fields are reset, which picks out the singleton holders;
                // every other static in these classes is left untouched.
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Tests start with no location fix; those that need one call locatedAt.
        LocationManagerProxy.setLocation(null);
    }

    /** The device's fix, as the location service would give it. */
    protected static void locatedAt(double latitude, double longitude) {
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManagerProxy.setLocation(fix);
    }

    /** A signed-up, signed-in user with a nickname of its own. */
    protected String namedUser() throws Exception {
        // The new nickname is set on the signed-in user and saved through updateUserInfo, and the
        // method waits until the Recorder has filled out before it returns the account.
        String user = signedUp(newPhone(), "secret1");
        User u = UserModule.getInstance().getUser();
        u.setNickname(newNickname());
        Object[] out = new Object[1];
        UserModule.getInstance().updateUserInfo(u, new Recorder<Boolean>(out));
        waitUntil(done(out));
        return user;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views with this id in the list's rows, in order. */
    protected static List<String> texts(RecyclerView list, int id) {
        // RecyclerView only has child views for rows that fit in its laid-out height, so the list
        // is laid out at 720 by 20000 pixels to make it bind the rows as children, then put back
        // to its old size and place.
        int w = list.getWidth();
        int h = list.getHeight();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows where the id is missing or is not a TextView are skipped, so the result can be
            // shorter than the child count.
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        // Restores the width and height read before the tall layout, so later scrolls and layouts
        // act on the list's own size; a list never laid out goes back to 0 by 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
        return out;
    }

    /** The first view under root showing this text. */
    protected static View withText(View root, String text) {
        // A depth-first search in child order that compares the whole text exactly; it returns
        // null when nothing matches, so a caller that clicks the result throws if the text is
        // absent.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
