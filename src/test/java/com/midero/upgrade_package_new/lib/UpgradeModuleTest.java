/*
 * Exercises the update check the app runs at start, against the update server that WebServer
 * serves. Each test publishes a version for the app's package, starts the check, waits for its log
 * line and then inspects the update dialog. setUp starts the server and first waits out the
 * application's own check, so every test begins after that answer with a cleared log.
 */
package com.midero.upgrade_package_new.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valnofen.AigoPm25Map.activity.other.SplashActivity;
import com.valnofen.AigoPm25Map.activity.weather.WeatherActivity;
import com.valnofen.AigoPm25Map.business.core.weather.WeatherModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import stub.server.StandInRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stub.server.UpgradeApi;
import stub.server.WebServer;

/** The update check at start against the stand-in update server (the manifest's versionCode is 1). */
@RunWith(StandInRunner.class)
public class UpgradeModuleTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        app = RuntimeEnvironment.getApplication();
        // the application's own check at start answers first
        awaitAnswer();
        // Without clearing, awaitAnswer in a test would return at once on the line that the
        // application's own check already wrote.
        ShadowLog.clear();
    }

    private void awaitAnswer() throws InterruptedException {
        // Polls for up to 15 seconds, idling the main looper on each pass so posted callbacks run.
        // It returns on the first Pm25 log line that reports either a latest version or a failed
        // check. A failure also returns, so callers must still assert on the dialog.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pm25")) {
                if (item.msg.startsWith("UpgradeModule:latest:") || item.msg.startsWith("UpgradeModule:检查更新失败")) {
                    return;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no answer from the update check");
    }

    /** Starts the check as the application does, opens a screen and waits for the check's answer. */
    private Activity checkAtStart() throws InterruptedException {
        UpgradeModule.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        awaitAnswer();
        return activity;
    }

    @Test
    public void newerVersionShowsTheDialogAndOkOpensThePackage() throws Exception {
        // versionCode 2 is above the manifest's 1, so the dialog appears. It shows the version
        // name after its fixed prefix and the message as published.
        UpgradeApi.publish(app.getPackageName(), 2, "1.1", "修复了一些问题", "http://res.pmhub.example/app-1.1.apk");
        Activity activity = checkAtStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本：1.1", ((TextView) dialog.findViewById(R.id.tv_1_upgrade_version_context)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.tv_1_upgrade_message)).getText().toString());

        // The OK button closes the dialog and starts an ACTION_VIEW intent on the published
        // download URL.
        dialog.findViewById(R.id.btn_dlg_set_time_custom_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://res.pmhub.example/app-1.1.apk", intent.getDataString());
    }

    @Test
    public void theLauncherEndsOnTheMainScreenWithTheDialogAndCancelClosesItForGood() throws Exception {
        UpgradeApi.publish(app.getPackageName(), 3, "1.2", "", "http://res.pmhub.example/app-1.2.apk");
        UpgradeModule.init(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        awaitAnswer();
        long end = System.currentTimeMillis() + 15000;
        // Waits up to another 15 seconds for the weather module's area list, then runs two seconds
        // of looper time so any delayed steps of the splash within that span run. After that the
        // splash has started the main screen's intent and is finishing.
        while (!WeatherModule.getInstance().isAreaListDownloaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());
        // the splash is paused, the main screen comes up, then the splash goes, as Android does
        splash.pause();
        // The weather screen is built before the splash is stopped and destroyed; that order is
        // what the owner check tests. The dialog must end up on the weather screen, not on the
        // splash that is going away.
        ActivityController<WeatherActivity> weather = Robolectric.buildActivity(WeatherActivity.class, main).setup();
        splash.stop().destroy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(weather.get(), dialog.getOwnerActivity());

        // Cancel closes the dialog without starting anything. A pause and resume afterward must
        // not build a new dialog, so the latest one stays the same.
        dialog.findViewById(R.id.btn_dlg_set_time_custom_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(weather.get()).getNextStartedActivity());
        weather.pause().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // versionCode 1 equals the manifest's, so no dialog is ever created.
        UpgradeApi.publish(app.getPackageName(), 1, "1.0", "", "http://res.pmhub.example/app-1.0.apk");
        checkAtStart();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
