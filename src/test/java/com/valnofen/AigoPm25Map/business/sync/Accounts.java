/*
 * Gives tests a signed-in account and drives the sync upload service. signIn takes a fresh phone
 * number through the user module's verify-code, register and login calls, in that order. Each step
 * waits on one shared result slot: the listener fills it and the test thread polls it. runUploader
 * must follow a SyncModule.upload call. It discards started-service intents until the Uploader's
 * is at the head, then runs that one intent to completion.
 */
package com.valnofen.AigoPm25Map.business.sync;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.net.obj.NetGetVerifyCode;

import org.robolectric.Robolectric;

import java.util.Random;
import java.util.concurrent.Callable;

import stub.server.UserApi;
import stub.server.WebServer;

/** Test helpers: a user signed in on the stand-in server, and the Uploader run to its end. */
public final class Accounts {
    /**
     * Source of the random suffix that makes each signed-in phone number new.
     */
    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** A new account made through the user module's own calls (verify code, register), signed in. */
    public static String signIn(Application app) throws Exception {
        WebServer.start();
        UserModule module = UserModule.getInstance();
        module.init(app);
        module.userSettings().setRegisterFrom("pm25");
        // The number always has eleven digits: nextInt(1000000000) stays below 10^9, so %09d pads
        // it to nine digits, e.g. 4217 gives 13000004217.
        final String phone = "13" + String.format("%09d", RANDOM.nextInt(1000000000));
        // One slot shared by the listener and the poll. A failure stores a "failure:" string,
        // which makes the cast below or the final assertion fail.
        final Object[] out = new Object[1];
        UserModule.OnPostListener<Object> listener = new UserModule.OnPostListener<Object>() {
            public void onSuccess(Object result) {
                out[0] = result;
            }

            public void onFailure(String err) {
                out[0] = "failure:" + err;
            }
        };
        Callable<Boolean> answered = new Callable<Boolean>() {
            public Boolean call() {
                return out[0] != null;
            }
        };
        module.getPhoneVerifyCode(phone, (UserModule.OnPostListener) listener);
        waitFor("verify code", answered);
        // The identifier from the verify-code reply must go with the code in the register call
        // below.
        String identifier = ((NetGetVerifyCode) out[0]).getIdentifier();
        // Cleared before each next call; otherwise answered would already be true and waitFor
        // would return before the new reply arrived.
        out[0] = null;
        // UserApi.lastCode supplies the code the server issued for this phone; the password here
        // is the one login uses below.
        module.register(phone, "secret1", UserApi.lastCode(phone), identifier, (UserModule.OnPostListener) listener);
        waitFor("register", answered);
        out[0] = null;
        module.login(phone, "secret1", (UserModule.OnPostListener) listener);
        waitFor("login", answered);
        // A successful login reports Boolean true; a failure leaves the "failure:" string and
        // fails here.
        assertEquals(true, out[0]);
        return phone;
    }

    /** The Uploader that SyncModule.upload started, run to its end. */
    public static void runUploader(final Application app) throws Exception {
        // Polls until an Uploader intent sits at the head of the started-service queue, so the pop
        // below takes that intent and not another.
        waitFor("the Uploader to be started", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).peekNextStartedService();
                // the services Pm25Application started come first
                while (next != null && !Uploader.class.getName().equals(next.getComponent().getClassName())) {
                    shadowOf(app).getNextStartedService();
                    next = shadowOf(app).peekNextStartedService();
                }
                return next != null;
            }
        });
        // getNextStartedService pops the intent the wait left at the head; handleIntent then runs
        // the service's work on the test thread before returning.
        Robolectric.buildIntentService(Uploader.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }
}
