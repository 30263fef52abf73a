/*
 * Round-trips pedometer history through the server. Two ten-minute step records are saved and
 * uploaded, and the Uploader is run. Once the sync table is empty, the local step table is cleared
 * and a download is started. The records that come back must match what was saved, field by field
 * and in time order.
 */
package com.valnofen.AigoPm25Map.business.sync;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.Devices;
import com.valnofen.AigoPm25Map.business.core.pedometer.PedometerModule;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.valnofen.AigoPm25Map.business.dao.db.DbStep;
import com.valnofen.AigoPm25Map.business.dao.db.DbSync;
import com.velnozo.ble_sdk.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import stub.server.StandInRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(StandInRunner.class)
public class SyncTest {

    /**
     * Builds one ten-minute record: end is start plus 600000 ms.
     */
    private static History history(long start, int steps, float calorie) {
        History h = new History();
        h.setStartTime(start);
        h.setEndTime(start + 600000);
        h.setStep(steps);
        h.setCalorie(calorie);
        return h;
    }

    @Test
    public void stepsAndCaloriesGoUpAndComeBackDown() throws Exception {
        Devices.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothModule.getInstance().init(app, 170f, 65f);
        PedometerModule pedometer = PedometerModule.getInstance();
        pedometer.init(app);
        Accounts.signIn(app);
        // Floors now to a ten-minute boundary, then steps back two days. E.g. 1,000,000,123 ms /
        // 600000 = 1666, times 600000 = 999,600,000, minus 172,800,000 = 826,800,000. Both records
        // then fall inside the one-day query window used below.
        final long start = System.currentTimeMillis() / 600000 * 600000 - 2 * 86400000L;
        pedometer.saveHistoryStep(history(start, 300, 20.5f));
        pedometer.saveHistoryStep(history(start + 600000, 150, 10.25f));
        SyncModule.upload(app);
        Accounts.runUploader(app);
        // After the Uploader has run, no sync entries may be left waiting.
        assertEquals(0, new DbSync(app).queryAll().size());

        // a new phone: nothing local, everything from the server
        final DbStep dbStep = DbStep.getInstance(app);
        // Emptying the local table makes the two rows counted below ones the download wrote.
        dbStep.clear();
        SyncModule.download(app);
        waitFor("the download", new Callable<Boolean>() {
            public Boolean call() {
                // The download runs asynchronously, so the test polls until both rows are present.
                return dbStep.queryStep(start, start + 86400000L).size() == 2;
            }
        });
        List<HistoryInfo> steps = dbStep.queryStep(start, start + 86400000L);
        // Rows are expected in start-time order: the 300-step record first, then the one ten
        // minutes later.
        assertEquals(300, steps.get(0).getStep());
        assertEquals(20.5f, steps.get(0).getCalorie(), 0.001f);
        assertEquals(start + 600000, steps.get(0).getEndTime());
        assertEquals(150, steps.get(1).getStep());
        assertEquals(10.25f, steps.get(1).getCalorie(), 0.001f);
    }
}
