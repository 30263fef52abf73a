/*
 * Base for the user module tests. Before each test it starts the server, initialises the
 * UserModule singleton on the Robolectric application with register source pm25, and clears the
 * QQ, WeChat and Weibo accounts. Tests then act on the UI or call the module directly. waitUntil
 * idles the main looper while it polls a condition, so that whatever the network threads post
 * there gets to run. Listener answers go into a one-element array through Recorder, and done
 * reports when that slot is filled.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.net.obj.NetGetVerifyCode;
import com.valnofen.usermodule.business.weibo.WeiBoLogin;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;

import stub.server.StandInRunner;
import stub.server.UserApi;
import stub.server.WebServer;

/** The user module against the stand-in server, set up as Pm25Application sets it up. */
@RunWith(StandInRunner.class)
public abstract class UserTestCase {
    private static final Random RANDOM = new Random();

    protected Application app;

    @Before
    public void setUpModule() throws Exception {
        WebServer.start();
        app = RuntimeEnvironment.getApplication();
        UserModule.getInstance().init(app);
        // RegisterTest expects this value back as the account's reg-from.
        UserModule.getInstance().userSettings().setRegisterFrom("pm25");
        // Cleared so that a test which primes no account gets none left over from an earlier test.
        QQAuth.setSignedIn(null, null, null);
        WXAPIFactory.setSignedIn(null);
        WeiBoLogin.setSignedIn(null);
    }

    /** Idles the main looper until the condition holds (network replies come on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s. Each pass idles first so posted callbacks run before the condition
        // is checked, then sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The latest toast is included to show what the screen last reported.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static void waitForFinish(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    protected static String newPhone() {
        // Eleven characters: 13 followed by nine zero-padded digits, so for example nextInt 42
        // gives 13000000042.
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    protected static String newMail() {
        return "u" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + "@mail.example";
    }

    protected static String newNickname() {
        // The prefix n followed by at most seven hex digits, because the bound 0xfffffff is
        // exclusive.
        return "n" + Integer.toHexString(RANDOM.nextInt(0xfffffff));
    }

    protected static String codeFor(final String target) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the server holds a code for this username, since the request that
                // makes the code runs off the main thread.
                return UserApi.lastCode(target) != null;
            }
        });
        return UserApi.lastCode(target);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // Idling right after the click runs whatever the click posted, so tests can check a toast
        // without waiting.
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** An account made through the module's own calls: verify code, register, log in. */
    protected String signedUp(String username, String password) throws Exception {
        final Object[] out = new Object[1];
        UserModule.getInstance().getPhoneVerifyCode(username, new Recorder<NetGetVerifyCode>(out));
        waitUntil(done(out));
        // The identifier from the code request goes together with the code into register.
        String identifier = ((NetGetVerifyCode) out[0]).getIdentifier();
        // Cleared between calls so that done waits for the next answer rather than seeing the
        // previous one.
        out[0] = null;
        UserModule.getInstance().register(username, password, codeFor(username), identifier, new Recorder<Boolean>(out));
        waitUntil(done(out));
        out[0] = null;
        UserModule.getInstance().login(username, password, new Recorder<Boolean>(out));
        waitUntil(done(out));
        assertEquals(true, out[0]);
        return username;
    }

    protected static Callable<Boolean> done(final Object[] out) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A listener that answers with a null result leaves this false until waitUntil
                // times out.
                return out[0] != null;
            }
        };
    }

    /** Keeps a listener's answer: the result, or "failure:" + reason. */
    protected static class Recorder<T> implements UserModule.OnPostListener<T> {
        private final Object[] out;

        public Recorder(Object[] out) {
            this.out = out;
        }

        @Override
        public void onSuccess(T result) {
            out[0] = result;
        }

        @Override
        public void onFailure(String err) {
            // The prefix lets tests compare the outcome as one string, for example
            // failure:token_expired in TokenTest.
            out[0] = "failure:" + err;
        }
    }

    protected static Intent startedBy(Activity a) {
        // Each call takes the next started intent off the queue, so a second call returns the
        // intent after it.
        return shadowOf(a).getNextStartedActivity();
    }
}
