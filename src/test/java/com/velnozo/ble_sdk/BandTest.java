package com.velnozo.ble_sdk;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.bytes;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.idle;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.Devices;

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
 * The KT02 band through BluetoothModule: bind, connect, sport data, user info, step history.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    private BluetoothAdapter adapter;
    private BluetoothModule module;
    private Devices.Recorder listener;
    private Devices.Band band;

    @Before
    public void setUp() throws Exception {
        Devices.resetSingletons();
        adapter = Devices.enableBluetooth(true);
        band = new Devices.Band(adapter);
        module = BluetoothModule.getInstance().init(RuntimeEnvironment.getApplication(), 170f, 65f);
        listener = new Devices.Recorder();
        module.setListener(listener);
    }

    private void waitForValue(final java.util.UUID uuid, final byte[] expected) throws Exception {
        waitFor("value of " + uuid, new Callable<Boolean>() {
            public Boolean call() {
                return Arrays.equals(expected, band.value(uuid));
            }
        });
    }

    @Test
    public void bindConnectReadSportWriteAndReadUserInfoAndHistory() throws Exception {
        band.bindAndConnect(adapter, module);
        // on connect: PM2.5 auto-upload, and the first connect after a bind writes the default user info
        waitForValue(UUIDs.KT02_PM25_CHAR_UUID, bytes(0x02));
        waitForValue(UUIDs.KT02_USER_INFO_CHAR_UUID,
                bytes(0x00, 0x01, 0x18, 180, 0xB0, 0x04, 0x29, 0x03, 3, 0x88, 0x13));

        // sport: 1234 steps, 3600 s, 1.5 km, 12.3 kcal
        band.chars.get(UUIDs.KT02_SPORT_DATA_CHAR_UUID).setValue(
                bytes(0xD2, 0x04, 0, 0, 0x10, 0x0E, 0, 0, 15, 0, 0, 0, 123, 0));
        assertTrue(module.getSport());
        waitFor("sport", new Callable<Boolean>() {
            public Boolean call() {
                return listener.sport != null;
            }
        });
        assertEquals(1234, listener.sport.getStep());
        assertEquals(3600, listener.sport.getTime());
        assertEquals(1.5f, listener.sport.getDistance(), 0.001f);
        assertEquals(12.3f, listener.sport.getCalorie(), 0.001f);

        // user info: written, then read back from the band
        UserInfo info = new UserInfo();
        info.setHeight(170);
        info.setWeight(65.5f);
        info.setTargetType(1);
        info.setTargetValue(8000);
        module.setUserInfo(info);
        waitForValue(UUIDs.KT02_USER_INFO_CHAR_UUID,
                bytes(0x00, 0x01, 0x18, 170, 0x8F, 0x02, 0xFD, 0x02, 1, 0x40, 0x1F));
        module.getUserInfo();
        waitFor("user info", new Callable<Boolean>() {
            public Boolean call() {
                return listener.userInfo != null;
            }
        });
        assertEquals(170f, listener.userInfo.getHeight(), 0f);
        assertEquals(65.5f, listener.userInfo.getWeight(), 0.001f);
        assertEquals(1, listener.userInfo.getTargetType());
        assertEquals(8000f, listener.userInfo.getTargetValue(), 0f);

        // step history: the request, the packets, then the clear command after the end packet
        assertTrue(module.getHistory());
        waitForValue(UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID, bytes(0xFF));
        long base = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-10 08:00").getTime();
        for (byte[] packet : historyPackets()) {
            band.notify(UUIDs.KT02_SPORT_HISTORY_DATA_CHAR_UUID, packet);
        }
        waitForValue(UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID, bytes(0xEE));
        idle();
        assertTrue(listener.has("history finish"));
        List<History> h = listener.histories;
        assertEquals(4, h.size());
        long min = 60000L;
        long[][] expected = {{0, 10, 100}, {10, 20, 128}, {20, 40, 72}, {40, 60, 50}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(base + expected[i][0] * min, h.get(i).getStartTime());
            assertEquals(base + expected[i][1] * min, h.get(i).getEndTime());
            assertEquals(expected[i][2], h.get(i).getStep());
            assertEquals(expected[i][2] * 170f * 65.5f * 607e-8f, h.get(i).getCalorie(), 0.01f);
        }
    }

    /**
     * Header at 08:05 (floored to 08:00) with 08:10 100 steps, 08:20 228 (its bytes sum to zero as
     * signed bytes), 08:30 228 (no new steps); then 08:40 300 and 09:00 50 (the counter restarted)
     * and padding; then the end packet.
     */
    static byte[][] historyPackets() throws Exception {
        long deviceTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-10 08:05").getTime()
                - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2000-01-01 00:00").getTime()) / 1000;
        return new byte[][]{
                bytes(0xF0, 0xF0, 0xF0, 0xF0, (int) deviceTime, (int) (deviceTime >> 8), (int) (deviceTime >> 16),
                        (int) (deviceTime >> 24), 8, 10, 100, 0, 8, 20, 228, 0, 8, 30, 228, 0),
                bytes(8, 40, 0x2C, 0x01, 9, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                bytes(0xA0, 0xA0, 0xA0, 0xA0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
        };
    }

    @Test
    public void historyPacketShorterThan20BytesIsRefused() throws Exception {
        assertEquals(null, BLEUtil.getHistory(Arrays.copyOf(historyPackets()[1], 16), new long[6], 65f, 170f));
    }
}
