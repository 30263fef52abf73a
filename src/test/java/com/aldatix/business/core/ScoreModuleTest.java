/*
 * Drives ScoreManager end to end against the local WebServer and ScoreApi. Each test resets the
 * singleton, picks a fresh user, and runs a check-and-upload tick to fetch the strategy table. It
 * then scores behaviours and checks the daily limits, the reset on a new day, cleanup on logout,
 * and failed downloads and uploads. Progress is seen through ACTION_LOG broadcasts, whose log text
 * a receiver collects, and through ACTION_DOWNLOAD_OK, which sets a flag. await pumps the main
 * looper until the wanted log arrives.
 */
package com.aldatix.business.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.aldatix.business.db.DatabaseManager;
import com.aldatix.business.db.obj.DbBehaviour;
import com.aldatix.business.db.obj.DbStrategy;
import com.valnofen.AigoPm25Map.business.util.SPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.StandInRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.ScoreApi;
import stub.server.WebServer;

/**
 * The score jobs against the stand-in score server, the way PublishService's timer and the
 * modules' behaviour calls drive ScoreManager for a signed-in user.
 */
@RunWith(StandInRunner.class)
public class ScoreModuleTest {

    private Application app;
    private ScoreManager score;
    private String user;
    /**
     * The receiver fills this list on the main looper; await removes each log it matches.
     */
    private final List<String> logs = new ArrayList<String>();
    private boolean downloadOk;

    @Before
    public void setUp() throws Exception {
        WebServer.start();
        // The static mScoreManager field is nulled before ScoreManager.init, so each test starts
        // without an instance left by an earlier test.
        Field f = ScoreManager.class.getDeclaredField("mScoreManager");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ACTION_DOWNLOAD_OK".equals(intent.getAction())) {
                    downloadOk = true;
                } else {
                    logs.add(intent.getStringExtra("log"));
                }
            }
        }, filter(), Context.RECEIVER_EXPORTED);
        score = ScoreManager.init(app);
        // The nanoTime suffix keeps each test's server-side counts apart from those of other
        // tests.
        user = "user" + System.nanoTime();
    }

    private static IntentFilter filter() {
        IntentFilter filter = new IntentFilter("ACTION_LOG");
        filter.addAction("ACTION_DOWNLOAD_OK");
        return filter;
    }

    /** What PublishService's timer does every two minutes for a signed-in user. */
    private void tick(String token) {
        score.checkDatabase();
        score.upload(user, token);
    }

    /** Idles the main looper until a log starting with one of the texts has arrived; returns it. */
    private String await(String... texts) throws InterruptedException {
        // The deadline is fifteen seconds, after which await fails and lists the logs it saw.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the broadcasts queued on the main looper, which is what adds entries to
            // logs.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < logs.size(); i++) {
                for (String text : texts) {
                    if (logs.get(i) != null && logs.get(i).startsWith(text)) {
                        // The matched log is removed so that a later await cannot match the same
                        // entry again; matching is by prefix.
                        return logs.remove(i);
                    }
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no log " + java.util.Arrays.toString(texts) + " in " + logs);
    }

    private void downloaded() throws InterruptedException {
        tick("token-" + user);
        await("下载策略表成功");
        // After the download, the tick's upload logs either that nothing is pending or an upload
        // success, depending on whether behaviours were waiting.
        await("无待上传数据", "上传成功");
    }

    /** Scores one behaviour and waits for its upload, as each behaviour call starts one. */
    private boolean act(String strategyId) throws InterruptedException {
        // Clearing first keeps an earlier upload's log from being taken for this one.
        logs.clear();
        boolean ok = score.behaviour(strategyId, user, "token-" + user);
        if (ok) {
            // A refused behaviour starts no upload, so there is nothing to wait for.
            assertEquals("上传成功", await("上传成功", "上传失败"));
        }
        return ok;
    }

    @Test
    public void timerDownloadsTheStrategies() throws Exception {
        // Before any strategy table has been downloaded, a behaviour is refused.
        assertFalse(score.behaviour("2", user, "token-" + user));
        downloaded();
        assertTrue(downloadOk);
        List<DbStrategy> list = score.getStrategyList();
        assertEquals(8, list.size());
        DbStrategy checkIn = score.getStrategyById("2");
        assertEquals(1, checkIn.getLimitTimes());
        assertEquals(1, checkIn.getRemainingTimes());
        assertEquals(5, score.getStrategyById("6").getLimitTimes());
    }

    @Test
    public void behavioursScoreUntilTheirLimitThenResetNextDay() throws Exception {
        downloaded();
        // Pairs of strategy id and daily limit: "6" scores five times, the sixth call is refused,
        // and the remaining count is 0.
        String[][] limits = {{"2", "1"}, {"6", "5"}, {"7", "3"}, {"5", "3"}};
        for (String[] l : limits) {
            for (int i = 0; i < Integer.parseInt(l[1]); i++) {
                assertTrue(l[0] + " #" + i, act(l[0]));
            }
            assertFalse(l[0] + " over the limit", act(l[0]));
            assertEquals(0, score.getStrategyById(l[0]).getRemainingTimes());
        }
        // 记录的日期换成了昨天：新的一天次数恢复
        int day = SPreferences.getInt(app, "RECORD_TIME_DAY", 0);
        // Shifts the stored day back one, so 15 becomes 14, while 1 becomes 2 rather than 0, the
        // value a failed download leaves; either way it differs from the recorded day.
        SPreferences.putInt(app, "RECORD_TIME_DAY", day == 1 ? 2 : day - 1);
        logs.clear();
        assertTrue(score.behaviour("2", user, "token-" + user));
        // Strategy "6" is back to 5 after a call for "2" alone, so the reset covers every
        // strategy, not just the one scored.
        assertEquals(5, score.getStrategyById("6").getRemainingTimes());
        await("上传成功");
    }

    @Test
    public void uploadedBehavioursAreCountedByTheServer() throws Exception {
        downloaded();
        assertTrue(act("5"));
        assertTrue(act("5"));
        String today = ScoreApi.day(System.currentTimeMillis());
        // The server counts both uploads under today's key.
        assertEquals(2, ScoreApi.count(user, today, "5"));
        // Remaining times are 3 - 2 = 1 for strategy "5".
        assertEquals(1, score.getStrategyById("5").getRemainingTimes());
        for (DbBehaviour b : score.getBehaviourList()) {
            // Once uploaded, every behaviour row ends in state 4.
            assertEquals(4, b.getState());
        }
    }

    @Test
    public void checkInStateFollowsTheCheckInStrategy() throws Exception {
        downloaded();
        DbStrategy strategy = score.getStrategyById("2");
        // The check-in is not yet spent; a missing strategy would also pass this check.
        assertFalse(strategy != null && strategy.getRemainingTimes() == 0);
        assertTrue(act("2"));
        strategy = score.getStrategyById("2");
        assertTrue(strategy != null && strategy.getRemainingTimes() == 0);
    }

    @Test
    public void logoutCleansBothTablesAndTheNextUserDownloadsAgain() throws Exception {
        downloaded();
        assertTrue(act("6"));
        score.clean();
        // clean leaves both tables empty, so both lists come back null.
        assertNull(score.getStrategyList());
        assertNull(score.getBehaviourList());
        // Without a strategy table the behaviour is refused until the next download.
        assertFalse(score.behaviour("6", user, "token-" + user));
        user = "user" + System.nanoTime();
        downloaded();
        assertEquals(5, score.getStrategyById("6").getRemainingTimes());
    }

    @Test
    public void failedDownloadIsReportedAndNotRecorded() throws Exception {
        // The day is reset to 0 first, so the check further down shows that the failed download
        // recorded no day.
        SPreferences.putInt(app, "RECORD_TIME_DAY", 0);
        score.download(user, "");
        // An empty token makes the download fail; the full text is compared because the prefix
        // alone would also match the success log.
        assertEquals("下载策略表失败:下载策略表失败", await("下载策略表"));
        assertFalse(downloadOk);
        assertEquals(0, SPreferences.getInt(app, "RECORD_TIME_DAY", 0));
        assertNull(score.getStrategyList());
    }

    @Test
    public void failedUploadKeepsTheBehaviourForTheNextTick() throws Exception {
        downloaded();
        logs.clear();
        // The behaviour is still accepted locally even though its upload with an empty token
        // fails.
        assertTrue(score.behaviour("3", user, ""));
        assertEquals("上传失败", await("上传成功", "上传失败"));
        // The failed row stays in state 1, pending for the next tick.
        assertEquals(1, DatabaseManager.getInstance().queryBehaviourByState(1).size());
        String today = ScoreApi.day(System.currentTimeMillis());
        assertEquals(0, ScoreApi.count(user, today, "3"));
        // The next tick, with a valid token, uploads the kept row and clears state 1.
        tick("token-" + user);
        assertEquals("上传成功", await("上传成功", "上传失败"));
        assertEquals(1, ScoreApi.count(user, today, "3"));
        assertEquals(0, DatabaseManager.getInstance().queryBehaviourByState(1).size());
    }
}
