/*
 * Builds the Bluetooth world the module tests run against out of Robolectric shadows: an enabled
 * adapter with permissions, a KT02 band whose GATT services appear when the app opens a
 * connection, and an RFCOMM detector found through a simulated discovery broadcast. Tests call
 * resetSingletons and enableBluetooth first, then bindDetector and connectDetector or
 * Band.bindAndConnect, which start the module's asynchronous bind and connect and play the device
 * side at each step. waitFor ties these together by idling the main looper while other threads
 * post their work to it. Recorder keeps the listener callbacks so tests can assert on them.
 */
package com.valnofen.AigoPm25Map.business.core.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velnozo.ble_sdk.History;
import com.velnozo.ble_sdk.Sport;
import com.velnozo.ble_sdk.UUIDs;
import com.velnozo.ble_sdk.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Test helpers: the devices are played by Robolectric's Bluetooth shadows. The KT02 band is a
 * GATT server with the services the app uses; the PM2.5 detector is an RFCOMM socket.
 */
public final class Devices {
    /**
     * Fixed addresses, so tests can expect exact events such as "bind " + DETECTOR_MAC.
     */
    public static final String BAND_MAC = "11:22:33:44:55:66";
    public static final String DETECTOR_MAC = "AA:BB:CC:DD:EE:01";

    private Devices() {
    }

    /** The singletons keep the context of the test that made them: each test starts without them. */
    public static void resetSingletons() throws Exception {
        // Each row names a class and the private static field that holds its single instance.
        String[][] fields = {
                {"com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule", "mModule"},
                {"com.velnozo.pm25_old_sdk.SdkManagerNew", "mSdkManager"},
                {"com.valnofen.AigoPm25Map.business.core.pedometer.PedometerModule", "mModule"},
                {"com.valnofen.AigoPm25Map.business.dao.db.DbRunHelper", "mHelper"},
                {"com.valnofen.AigoPm25Map.business.dao.db.DbRun", "mDbRun"},
                {"com.valnofen.AigoPm25Map.business.dao.db.DbStep", "mDbStep"},
        };
        for (String[] f : fields) {
            Class<?> c;
            try {
                // A class that is not on the classpath is skipped, but a listed field missing from
                // a present class throws NoSuchFieldException.
                c = Class.forName(f[0]);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Field field = c.getDeclaredField(f[1]);
            // The fields are private; setAccessible opens them, and set with a null target works
            // because they are static.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Bluetooth on, with the permissions the shadows check on SDK 31+. */
    public static BluetoothAdapter enableBluetooth(boolean le) {
        Application app = RuntimeEnvironment.getApplication();
        // The shadows check these runtime permissions on SDK 31 and later, so without them
        // Bluetooth calls would fail.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The le flag decides whether the package manager reports LE support, letting a test take
        // the path without it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Adapter calls from the module behave as with Bluetooth switched on.
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work on other threads posts to it). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds of wall-clock time, not looper time, because the awaited work
        // runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper is idled before each check so results posted to it from other threads are
            // handled; the short sleep then gives those threads time to run.
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // Reached only when the condition stayed false for the whole 10 seconds; an exception from
        // the condition ends the wait at once instead.
        fail("timed out waiting for " + what);
    }

    /** The app's listener, writing down what it hears. */
    public static class Recorder extends BluetoothModule.BluetoothListener {
        /**
         * The lists are synchronized because callbacks may arrive from other threads while the
         * test reads them.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        public final List<History> histories = Collections.synchronizedList(new ArrayList<History>());
        public Sport sport;
        public UserInfo userInfo;
        /**
         * Stays null until a reading arrives, so a real reading of 0 can be told apart from none.
         */
        public Integer pm25;

        /**
         * Matches whole event strings only, e.g. "bind AA:BB:CC:DD:EE:01", not prefixes.
         */
        public boolean has(String event) {
            return events.contains(event);
        }

        @Override
        public void onBind(String macAddress) {
            events.add("bind " + macAddress);
        }

        @Override
        public void onScan() {
            events.add("scan");
        }

        @Override
        public void onNeverBind() {
            events.add("never bind");
        }

        @Override
        public void onUnSupportLBE() {
            events.add("no LE");
        }

        @Override
        public void onNotSetDeviceType() {
            events.add("no type");
        }

        @Override
        public void onOpen() {
            events.add("open");
        }

        @Override
        public void onOpened() {
            events.add("opened");
        }

        @Override
        public void onReceivePm25(int value) {
            pm25 = value;
        }

        @Override
        public void onReceiveSport(Sport sport) {
            this.sport = sport;
        }

        @Override
        public void onReceiveUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public void onReceiveHistory(History history) {
            histories.add(history);
        }

        @Override
        public void onReceiveHistoryFinish() {
            events.add("history finish");
        }

        @Override
        public void onReceiveFailed(String errorCode) {
            events.add("failed " + errorCode);
        }
    }

    /** The KT02 band: its GATT services, made when the app connects. */
    public static class Band {
        public final BluetoothDevice device;
        /**
         * Characteristics of all services keyed by their UUID, which is how notify and value find
         * them; a later one with the same UUID replaces the earlier.
         */
        public final Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<UUID, BluetoothGattCharacteristic>();
        /**
         * Null until the app opens a GATT connection; bindAndConnect waits on it.
         */
        public BluetoothGatt gatt;

        public Band(BluetoothAdapter adapter) {
            device = adapter.getRemoteDevice(BAND_MAC);
            shadowOf(device).setName("aigo KT02");
            // The interceptor runs for each new connection, so the services are in place before
            // the app discovers them.
            shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
                @Override
                public void onNewGattConnection(BluetoothGatt newGatt) {
                    addServices(newGatt);
                    gatt = newGatt;
                }
            });
        }

        private void addServices(BluetoothGatt g) {
            int notifyReadWrite = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE;
            int readWrite = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
            service(g, UUIDs.KT02_PM25_SERVICE_UUID, UUIDs.KT02_PM25_CHAR_UUID, notifyReadWrite);
            service(g, UUIDs.KT02_SPORT_SERVICE_UUID, UUIDs.KT02_SPORT_DATA_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
            // The history service holds two characteristics: a write-only day characteristic and a
            // notify-only data characteristic added next.
            BluetoothGattService history = service(g, UUIDs.KT02_SPORT_HISTORY_SERVICE_UUID,
                    UUIDs.KT02_SPORT_HISTORY_DAY_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
            history.addCharacteristic(characteristic(UUIDs.KT02_SPORT_HISTORY_DATA_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY));
            service(g, UUIDs.KT02_USER_INFO_SERVICE_UUID, UUIDs.KT02_USER_INFO_CHAR_UUID, readWrite);
            service(g, UUIDs.KT02_SYNCHRONIZE_DATE_SERVICE_UUID, UUIDs.KT02_SYNCHRONIZE_DATE_CHAR_UUID, readWrite);
        }

        /**
         * Each call makes one primary service with a single characteristic and registers it for
         * discovery on the given connection.
         */
        private BluetoothGattService service(BluetoothGatt g, UUID uuid, UUID charUuid, int properties) {
            BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(characteristic(charUuid, properties));
            shadowOf(g).addDiscoverableService(service);
            return service;
        }

        private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Notifying characteristics get the KT02 notify descriptor, which the app writes to
            // switch notifications on.
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                ch.addDescriptor(new BluetoothGattDescriptor(UUIDs.KT02_NOTIFY_UUID,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            chars.put(uuid, ch);
            return ch;
        }

        /** The band accepts the connection; the app then discovers its services. */
        public void acceptConnection() {
            BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            // Registering the device as connected with the manager makes connection-state queries
            // agree with the callback that follows.
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }

        /** Binds and connects the band as the device screen would. */
        public void bindAndConnect(final BluetoothAdapter adapter, BluetoothModule module) throws Exception {
            // setDeviceInfo must accept the new device type, or the bind below would not look for
            // the band.
            assertTrue(module.setDeviceInfo(BluetoothModule.DEVICE_NEW, BluetoothModule.DEVICE_NEW_NAME));
            module.bindSync();
            // Binding starts the LE scan asynchronously, so the helper waits until a scan callback
            // is registered before answering it.
            waitFor("LE scan", new Callable<Boolean>() {
                public Boolean call() {
                    return !shadowOf(adapter).getLeScanCallbacks().isEmpty();
                }
            });
            // Only one scan callback is expected; the band answers with signal strength -60 and an
            // empty scan record.
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
            idle();
            assertTrue(module.isBind());

            module.connectSync();
            // connectGatt runs on another thread; the interceptor setting gatt shows the
            // connection was opened.
            waitFor("GATT connection", new Callable<Boolean>() {
                public Boolean call() {
                    return gatt != null;
                }
            });
            acceptConnection();
            idle();
            assertTrue(module.isConnect());
        }

        /** The band sends a notification. */
        public void notify(UUID uuid, byte[] value) {
            // A UUID that no service added gives null here and a NullPointerException on the next
            // line.
            BluetoothGattCharacteristic ch = chars.get(uuid);
            ch.setValue(value);
            // The callback is called directly on the test thread, as the system would on a value
            // change.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
        }

        /**
         * Returns what the app last wrote to the characteristic, or what notify last set.
         */
        public byte[] value(UUID uuid) {
            return chars.get(uuid).getValue();
        }
    }

    /** Binds the detector (found by discovery); the user accepts the pairing when the app connects. */
    public static void bindDetector(BluetoothModule module, Recorder listener, BluetoothDevice detector) {
        // Unlike the band's bind, the result of setDeviceInfo is not checked here.
        module.setDeviceInfo(BluetoothModule.DEVICE_OLD, BluetoothModule.DEVICE_OLD_NAME);
        module.bindSync();
        // The ACTION_FOUND broadcast stands for the detector turning up in discovery.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, detector));
        idle();
        // The recorded events go into the failure message so a failed bind shows what the listener
        // did hear.
        assertTrue(listener.events.toString(), listener.has("bind " + DETECTOR_MAC));
    }

    public static void connectDetector(final BluetoothModule module, BluetoothDevice detector) throws Exception {
        module.connectSync();
        idle();
        // An unbonded detector is bonded and the bond-change broadcast sent, as when the user
        // accepts pairing; a bonded one skips this.
        if (detector.getBondState() != BluetoothDevice.BOND_BONDED) {
            shadowOf(detector).setBondState(BluetoothDevice.BOND_BONDED);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, detector));
        }
        waitFor("SPP connection", new Callable<Boolean>() {
            public Boolean call() {
                return module.isConnect();
            }
        });
    }

    /**
     * Each int keeps only its low 8 bits, e.g. 0xFF becomes -1 and 256 becomes 0.
     */
    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
