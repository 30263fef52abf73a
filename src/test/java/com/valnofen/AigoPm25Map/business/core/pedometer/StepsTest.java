/*
 * Checks that band step records saved through the pedometer are summed per day and per week. A
 * repeated record counts once, a day with no records still appears with zero steps, and weeks
 * begin on Monday. Times are parsed in the default time zone, so day and week edges follow the
 * machine's zone.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.Devices;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.velnozo.ble_sdk.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {

    /**
     * Parses to the minute in the default zone.
     */
    private static long t(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    private static History history(String start, int minutes, int steps) throws Exception {
        History h = new History();
        h.setStartTime(t(start));
        // Uses long math; for example, 10 minutes end 600000 ms after the start. Calorie is 0.05
        // per step, so 300 steps give 15.
        h.setEndTime(t(start) + minutes * 60000L);
        h.setStep(steps);
        h.setCalorie(steps * 0.05f);
        return h;
    }

    @Test
    public void stepsByDayAndByWeek() throws Exception {
        // Resets the shared singletons first, so no pedometer state carries over from other tests.
        Devices.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothModule.getInstance().init(app, 170f, 65f);
        PedometerModule pedometer = PedometerModule.getInstance();
        pedometer.init(app);
        // Tuesday 8 Dec: two records, the first saved twice (the band sent it again); Wednesday 9 Dec;
        // Monday 14 Dec, the next week
        pedometer.saveHistoryStep(history("2026-12-08 08:00", 10, 100));
        // The same record again; the daily sum below still counts it only once.
        pedometer.saveHistoryStep(history("2026-12-08 08:00", 10, 100));
        pedometer.saveHistoryStep(history("2026-12-08 08:10", 20, 200));
        pedometer.saveHistoryStep(history("2026-12-09 23:50", 10, 50));
        pedometer.saveHistoryStep(history("2026-12-14 10:00", 10, 70));

        // Noon of the first day to noon of the third gives three days, each starting at midnight;
        // the third day has no records and 0 steps.
        List<HistoryInfo> days = pedometer.getHistoryStepsByDay(t("2026-12-08 12:00"), t("2026-12-10 12:00"));
        assertEquals(3, days.size());
        assertEquals(t("2026-12-08 00:00"), days.get(0).getStartTime());
        // 100 + 200, with the repeated 100 not added twice; sport time is 10 + 20 minutes.
        assertEquals(300, days.get(0).getStep());
        assertEquals(15f, days.get(0).getCalorie(), 0.001f);
        assertEquals(30 * 60000L, days.get(0).getSportTime());
        assertEquals(50, days.get(1).getStep());
        assertEquals(0, days.get(2).getStep());

        // The range crosses into the next week, giving two Monday-started weeks. The first sums
        // 100 + 200 + 50 = 350 steps over 10 + 20 + 10 = 40 minutes; the second holds only the 70.
        List<HistoryInfo> weeks = pedometer.getHistoryStepsByWeeks(t("2026-12-09 12:00"), t("2026-12-14 12:00"));
        assertEquals(2, weeks.size());
        // Midnight of the Monday before the Tuesday records.
        assertEquals(t("2026-12-07 00:00"), weeks.get(0).getStartTime());
        assertEquals(350, weeks.get(0).getStep());
        assertEquals(40 * 60000L, weeks.get(0).getSportTime());
        assertEquals(70, weeks.get(1).getStep());
    }
}
