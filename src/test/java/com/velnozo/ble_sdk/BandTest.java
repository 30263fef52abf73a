/*
 * Runs a band through the app's Bluetooth and pedometer modules in one long test. It binds and
 * connects, checks the values the modules write on connect, then does a sport read, a user-info
 * write and read-back, and a step-history transfer whose records are saved to the database. The
 * Devices.Band object holds each characteristic's value, so the app's writes are checked by
 * waiting on those values, and the device's answers are set or notified into them. Two smaller
 * tests call BLEUtil.getHistory directly, passing a long[6] state that carries over between
 * packets.
 */
package com.velnozo.ble_sdk;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.bytes;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.idle;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.Devices;
import com.valnofen.AigoPm25Map.business.core.pedometer.PedometerModule;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.valnofen.AigoPm25Map.business.dao.db.DbSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The KT02 band as the app drives it: bound and connected through BluetoothModule, its data
 * through PedometerModule (the module's listener from the start).
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothModule module;
    private PedometerModule pedometer;
    private Devices.Band band;

    @Before
    public void setUp() throws Exception {
        Devices.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        adapter = Devices.enableBluetooth(true);
        band = new Devices.Band(adapter);
        module = BluetoothModule.getInstance().init(app, 170f, 65f);
        pedometer = PedometerModule.getInstance();
        pedometer.init(app);
    }

    private void waitForValue(final java.util.UUID uuid, final byte[] expected) throws Exception {
        // Compared with Arrays.equals, so the byte contents must match, and the wait is labelled
        // with the uuid.
        waitFor("value of " + uuid, new Callable<Boolean>() {
            public Boolean call() {
                return Arrays.equals(expected, band.value(uuid));
            }
        });
    }

    @Test
    public void bindConnectReadSportWriteAndReadUserInfoReadAndSaveHistory() throws Exception {
        band.bindAndConnect(adapter, module);
        // on connect: PM2.5 auto-upload, and the first connect after a bind writes the default user info
        waitForValue(UUIDs.KT02_PM25_CHAR_UUID, bytes(0x02));
        waitForValue(UUIDs.KT02_USER_INFO_CHAR_UUID,
                bytes(0x00, 0x01, 0x18, 180, 0xB0, 0x04, 0x29, 0x03, 3, 0x88, 0x13));

        // sport: 1234 steps, 3600 s, 1.5 km, 12.3 kcal
        band.chars.get(UUIDs.KT02_SPORT_DATA_CHAR_UUID).setValue(
                bytes(0xD2, 0x04, 0, 0, 0x10, 0x0E, 0, 0, 15, 0, 0, 0, 123, 0));
        // The values are set before getSport, so the read finds them already in place; the
        // one-element array lets the listener hand its answer back.
        final Sport[] sport = new Sport[1];
        pedometer.getSport(new PedometerModule.OnGetSportListener() {
            public void onGet(Sport s) {
                sport[0] = s;
            }
        });
        waitFor("sport", new Callable<Boolean>() {
            public Boolean call() {
                return sport[0] != null;
            }
        });
        assertEquals(1234, sport[0].getStep());
        assertEquals(3600, sport[0].getTime());
        assertEquals(1.5f, sport[0].getDistance(), 0.001f);
        assertEquals(12.3f, sport[0].getCalorie(), 0.001f);

        // user info: written (the pedometer counts as set), then read back from the band
        UserInfo info = new UserInfo();
        info.setHeight(170);
        info.setWeight(65.5f);
        info.setTargetType(1);
        info.setTargetValue(8000);
        // The written bytes differ from the ones written on connect, so the wait below only passes
        // once this write reaches the band.
        pedometer.setUserInfoToDevice(info);
        waitForValue(UUIDs.KT02_USER_INFO_CHAR_UUID,
                bytes(0x00, 0x01, 0x18, 170, 0x8F, 0x02, 0xFD, 0x02, 1, 0x40, 0x1F));
        assertTrue(module.isInitPedometer());
        final UserInfo[] read = new UserInfo[1];
        // Read back after the write, so the equalities below check the round trip through the
        // band's stored value.
        pedometer.getUserInfoFromDevice(new PedometerModule.OnGetUserInfoListener() {
            public void onGet(UserInfo userInfo) {
                read[0] = userInfo;
            }
        });
        waitFor("user info", new Callable<Boolean>() {
            public Boolean call() {
                return read[0] != null;
            }
        });
        assertEquals(170f, read[0].getHeight(), 0f);
        assertEquals(65.5f, read[0].getWeight(), 0.001f);
        assertEquals(1, read[0].getTargetType());
        assertEquals(8000f, read[0].getTargetValue(), 0f);

        // step history: the request, the packets, the clear command after the end packet; each
        // record saved as it comes
        final boolean[] finished = new boolean[1];
        // Saving inside onGet stores each record as it arrives, before onGetFinish.
        pedometer.getDeviceStepHistory(new PedometerModule.OnGetHistoryStepListener() {
            public void onGet(History history) {
                pedometer.saveHistoryStep(history);
            }

            public void onGetFinish() {
                finished[0] = true;
            }
        });
        // Packets are sent only after the module has written its request, so none reach it before
        // it asks.
        waitForValue(UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID, bytes(0xFF));
        for (byte[] packet : historyPackets()) {
            band.notify(UUIDs.KT02_SPORT_HISTORY_DATA_CHAR_UUID, packet);
        }
        // Waiting for this second write shows the end packet was handled.
        waitForValue(UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID, bytes(0xEE));
        // Idles once more so that callbacks posted after that write, onGetFinish among them, have
        // run.
        idle();
        assertTrue(finished[0]);
        // Parsed in the default time zone like the header's time, so the zone cancels out and base
        // equals the floored header time.
        long base = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-10 08:00").getTime();
        List<HistoryInfo> h = pedometer.getHistorySteps(base, base + 3600000L);
        // Five readings give four records: 08:00 to 08:10 with 100 steps from the floored start,
        // 08:10 to 08:20 with 228 − 100 = 128, 08:20 to 08:40 with 300 − 228 = 72 because 08:30
        // adds nothing, and 08:40 to 09:00 with 50 because the counter restarted.
        assertEquals(4, h.size());
        long min = 60000L;
        long[][] expected = {{0, 10, 100}, {10, 20, 128}, {20, 40, 72}, {40, 60, 50}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(base + expected[i][0] * min, h.get(i).getStartTime());
            assertEquals(base + expected[i][1] * min, h.get(i).getEndTime());
            assertEquals(expected[i][2], h.get(i).getStep());
            // For the first record: 100 × 170 × 65.5 × 607e-8 = 100 × 11135 × 0.00000607 ≈ 6.76.
            assertEquals(expected[i][2] * 170f * 65.5f * 607e-8f, h.get(i).getCalorie(), 0.01f);
        }
        // each record waits to go up as a step and a calorie upload
        assertEquals(8, new DbSync(app).queryAll().size());
    }

    /**
     * Header at 08:05 (floored to 08:00) with 08:10 100 steps, 08:20 228 (its bytes sum to zero as
     * signed bytes), 08:30 228 (no new steps); then 08:40 300 and 09:00 50 (the counter restarted)
     * and padding; then the end packet.
     */
    static byte[][] historyPackets() throws Exception {
        return new byte[][]{
                header("2026-12-10 08:05", 8, 10, 100, 0, 8, 20, 228, 0, 8, 30, 228, 0),
                bytes(8, 40, 0x2C, 0x01, 9, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                bytes(0xA0, 0xA0, 0xA0, 0xA0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
        };
    }

    /** A header packet: the device time (seconds since 2000-01-01) of {@code at}, then three 4-byte records. */
    private static byte[] header(String at, int... records) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both dates are parsed in the same zone, so the difference does not depend on the zone;
        // 2000-01-01 00:00 itself gives 0.
        long deviceTime = (format.parse(at).getTime() - format.parse("2000-01-01 00:00").getTime()) / 1000;
        // Four 0xF0 bytes, then the device time low byte first in bytes 4 to 7, then twelve zero
        // bytes to make 20 in all.
        byte[] packet = bytes(0xF0, 0xF0, 0xF0, 0xF0, (int) deviceTime, (int) (deviceTime >> 8), (int) (deviceTime >> 16),
                (int) (deviceTime >> 24), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Records are written from offset 8: twelve values fill bytes 8 to 19, and fewer leave
        // zeros after them.
        System.arraycopy(bytes(records), 0, packet, 8, records.length);
        return packet;
    }

    @Test
    public void historyPastMidnightGoesOnIntoTheNextDay() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The same state array goes to both calls, so the second packet continues from the first
        // packet's last reading.
        long[] state = new long[6];
        BLEUtil.getHistory(header("2026-12-10 23:05", 23, 50, 100, 0), state, 65f, 170f);
        List<History> next = BLEUtil.getHistory(bytes(0, 10, 150, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), state, 65f, 170f);
        // 100 steps at 23:50, then 150 at 00:10, give one record of 50 steps that ends on the next
        // day.
        assertEquals(format.parse("2026-12-10 23:50").getTime(), next.get(0).getStartTime());
        assertEquals(format.parse("2026-12-11 00:10").getTime(), next.get(0).getEndTime());
        assertEquals(50, next.get(0).getStep());
    }

    @Test
    public void historyPacketShorterThan20BytesIsRefused() throws Exception {
        // Sixteen bytes of an otherwise valid data packet give null instead of a list of records.
        assertEquals(null, BLEUtil.getHistory(Arrays.copyOf(historyPackets()[1], 16), new long[6], 65f, 170f));
    }
}
