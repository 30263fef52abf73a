/*
 * Checks that BluetoothService turns each connection change of the BluetoothModule into a
 * BROADCAST_CONNECT_STATE broadcast, in order. The test sets up a bonded detector and a band on
 * Robolectric's shadows, starts the service and records the ACTION extra of every broadcast it
 * hears. It walks the detector through a discovery that finds nothing, a refused connect, a
 * working connect and a disconnect, then takes the band through connected, disconnecting and
 * disconnected. Devices supplies the shadow devices and the waiting helpers.
 */
package com.valnofen.AigoPm25Map.business.core.bluetooth;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.idle;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.velnozo.pm25_old_sdk.bluetoothspp.BluetoothSPP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    @Test
    public void broadcastsEachConnectState() throws Exception {
        // Singletons left by an earlier test would hold that test's context, so they are cleared
        // before getInstance builds a new module.
        Devices.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = Devices.enableBluetooth(true);
        BluetoothDevice detector = adapter.getRemoteDevice(Devices.DETECTOR_MAC);
        // The detector carries the old device name and is already bonded, so connecting it needs
        // no pairing step.
        shadowOf(detector).setName(BluetoothModule.DEVICE_OLD_NAME);
        shadowOf(detector).setBondState(BluetoothDevice.BOND_BONDED);
        Devices.Band band = new Devices.Band(adapter);
        final BluetoothModule module = BluetoothModule.getInstance().init(app, 170f, 65f);
        Devices.Recorder listener = new Devices.Recorder();
        module.setListener(listener);

        // The service is started before any module call so it is already relaying states when the
        // first change happens.
        Robolectric.buildService(BluetoothService.class).create().startCommand(0, 1);
        final List<Integer> states = new ArrayList<Integer>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the ACTION extra would be recorded as 0, which the expected
                // list does not contain.
                states.add(intent.getIntExtra(BluetoothService.ACTION, 0));
            }
        }, new IntentFilter(BluetoothService.BROADCAST_CONNECT_STATE));

        // the detector: not found in 10 s, then found; a connect that fails, one that works, and the link lost
        module.setDeviceInfo(BluetoothModule.DEVICE_OLD, BluetoothModule.DEVICE_OLD_NAME);
        module.bindSync();
        // Advancing the looper clock 11 seconds lets the 10-second discovery run out with nothing
        // found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Devices.bindDetector(module, listener, detector);
        detector.createRfcommSocketToServiceRecord(BluetoothSPP.UUID_SPP).close(); // the detector refuses
        module.connectSync();
        // The refused socket makes the connect fail on another thread; waitFor idles the looper
        // until the fail state has been broadcast.
        waitFor("connect fail", new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(BluetoothService.ACTION_CONNECT_FAIL);
            }
        });
        ShadowBluetoothDevice.reset(); // and then takes a new connection
        Devices.connectDetector(module, detector);
        // the SDK reports the connection after it counts as connected: wait for its broadcast
        waitFor("connected", () -> states.contains(BluetoothService.ACTION_CONNECTED));
        // A deliberate disconnect of the detector is expected to be reported as a connection
        // break.
        module.disconnect();
        waitFor("connect break", new Callable<Boolean>() {
            public Boolean call() {
                return states.contains(BluetoothService.ACTION_CONNECT_BREAK);
            }
        });

        // the band: connected, then disconnecting and disconnected
        band.bindAndConnect(adapter, module);
        // The band goes down in two GATT callbacks, and one idle then delivers the broadcasts they
        // cause.
        shadowOf(band.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTING);
        shadowOf(band.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        idle();

        // The codes are compared as raw ints in arrival order, so adding or dropping a broadcast
        // in the service, or changing a constant's value, breaks this list.
        assertEquals(Arrays.asList(7, 2, 2, 3, 2, 2, 1, 4, 2, 1, 6, 5), states);
    }
}
