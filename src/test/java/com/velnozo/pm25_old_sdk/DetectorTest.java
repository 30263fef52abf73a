package com.velnozo.pm25_old_sdk;

import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.bytes;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.idle;
import static com.valnofen.AigoPm25Map.business.core.bluetooth.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.bluetooth.Devices;
import com.velnozo.pm25_old_sdk.bluetoothspp.BluetoothSPP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * The SPP PM2.5 detector through BluetoothModule: found by discovery, paired, connected over
 * RFCOMM, asked for a reading.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    private Application app;
    private BluetoothModule module;
    private Devices.Recorder listener;
    private BluetoothDevice detector;
    private BluetoothSocket socket;

    @Before
    public void setUp() throws Exception {
        Devices.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = Devices.enableBluetooth(false);
        detector = adapter.getRemoteDevice(Devices.DETECTOR_MAC);
        shadowOf(detector).setName(BluetoothModule.DEVICE_OLD_NAME);
        socket = detector.createRfcommSocketToServiceRecord(BluetoothSPP.UUID_SPP);
        module = BluetoothModule.getInstance().init(app, 170f, 65f);
        listener = new Devices.Recorder();
        module.setListener(listener);
    }

    /** The detector answers; the app's read thread takes it as one chunk. */
    private void reply(int... values) throws Exception {
        shadowOf(socket).getInputStreamFeeder().write(bytes(values));
        shadowOf(socket).getInputStreamFeeder().flush();
        waitFor("the app to read", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return socket.getInputStream().available() == 0;
            }
        });
        Thread.sleep(50);
        idle();
    }

    @Test
    public void bindConnectAndReadPm25() throws Exception {
        Devices.bindDetector(module, listener, detector);
        Devices.connectDetector(module, detector);

        module.getPm25();
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        assertEquals('0', sent.read());
        assertEquals('2', sent.read());
        reply(0x02, 0x2C, 0x01);
        waitFor("PM2.5", new Callable<Boolean>() {
            public Boolean call() {
                return listener.pm25 != null;
            }
        });
        assertEquals(300, (int) listener.pm25);
    }

    @Test
    public void repliesAreReadByLengthAndCarriageReturnsStayInTheValue() throws Exception {
        Devices.bindDetector(module, listener, detector);
        Devices.connectDetector(module, detector);
        // two bytes are the battery, which the app does not show
        reply(0x02, 0x50);
        assertEquals(null, listener.pm25);
        // one byte is a bad reply
        reply(0x02);
        waitFor("failure", new Callable<Boolean>() {
            public Boolean call() {
                return listener.has("failed receive data incorrect:\u0002");
            }
        });
        // 13 (CR) and 10 (LF) are values like any other
        reply(0x02, 0x0D, 0x0A);
        waitFor("PM2.5", new Callable<Boolean>() {
            public Boolean call() {
                return listener.pm25 != null;
            }
        });
        assertEquals(0x0A0D, (int) listener.pm25);
    }
}
