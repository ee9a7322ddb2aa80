/*
 * Runs the pen service end to end on Robolectric's Bluetooth shadows: a StandInPen advertises and
 * answers the GATT link, and the service is bound through its AIDL stub as a client would bind it.
 * Pen packets go in through StandInPen.send, which calls the service's GATT callback directly. A
 * dynamic proxy records each OnUiCallback call as its name and arguments, in call order. The tests
 * then check what the service wrote back to the pen and the recorded list, idling the main looper
 * first so that anything posted to it is delivered.
 */
package cn.renrador.pen.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.StandInPen;
import cn.renrador.pen.callback.OnUiCallback;
import cn.renrador.pen.callback.RenraDorServiceCallback;
import cn.renrador.pen.scan.RobotScanCallback;
import cn.renrador.pen.scan.RobotScannerCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pen is scanned, connected through the pen service, and its notifications come to the screen's
 * callback as the reports RobotMoreGattCallback's header describes.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotMoreGattCallbackTest {
    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void penPacketsComeOutAsConnectAndPointReports() throws Exception {
        // The pen has to advertise before startScan, or the shadow scanner has no result to hand
        // back.
        StandInPen pen = new StandInPen(MAC, "RenraDor pen");
        pen.advertise();
        List<String> found = new ArrayList<>();
        new RobotScannerCompat(new RobotScanCallback() {
            @Override
            public void onResult(BluetoothDevice device, int rssi, boolean isConnectable) {
                found.add(device.getAddress());
            }

            @Override
            public void onFailed(int errorCode) {
                found.add("failed " + errorCode);
            }
        }).startScan();
        // A list holding only the MAC means exactly one result came back and the scan did not
        // fail.
        assertEquals(Arrays.asList(MAC), found);

        RenraDorService service = Robolectric.setupService(RenraDorService.class);
        IRemoteRobotService remote = IRemoteRobotService.Stub.asInterface(service.onBind(new Intent()));
        List<String> ui = new ArrayList<>();
        // The callback is registered before connecting, so the connect report is recorded too.
        remote.registCallback(new RenraDorServiceCallback(recorder(ui)));
        remote.connectDevice(found.get(0));
        // acceptConnection takes the latest BluetoothGatt the device holds, so it can only follow
        // connectDevice.
        pen.acceptConnection();

        // The pen says it is ready; the service asks for its info (AA 84 00) and gets its reply.
        pen.send(0xAA, 0x80, 0x01, 0x04);
        // lastWritten returns only the latest write, so the info request is checked before any
        // later packet can replace it.
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0x84, 0x00}, pen.lastWritten());
        pen.send(0xAA, 0x84, 0x06, 0x31, 0x02, 0x10, 0x01, 0x20, 0x02);
        // Two 5-byte points: x, y little-endian, then pressure level << 3 | state code.
        pen.send(0xAA, 0x85, 0x0A, 0x02, 0x01, 0x04, 0x03, 0x1A, 0x10, 0x01, 0x04, 0x03, 0x09);
        // Ten payload bytes announced, five sent: dropped.
        pen.send(0xAA, 0x85, 0x0A, 0x02, 0x01, 0x04, 0x03, 0x1A);
        // 0x31 is 49, the value that leads each position report below.
        assertEquals(0x31, remote.getConnectedDevice().getDeviceVersion());
        remote.disconnectDevice();
        shadowOf(Looper.getMainLooper()).idle();

        // Each point's x and y are read little-endian: 02 01 gives 258, 04 03 gives 772, and 10 01
        // gives 272. Only two position reports appear, so the short packet produced none. State 6
        // comes after the handshake and 0 after disconnectDevice.
        assertEquals(Arrays.asList(
                "onStateChanged [6, " + MAC + "]",
                "onPenPositionChanged [49, 258, 772, 96, 17]",
                "onPenPositionChanged [49, 272, 772, 32, 16]",
                "onStateChanged [0, " + MAC + "]"), ui);
        assertNull(remote.getConnectedDevice());
    }

    /** Connecting a second pen drops the first: the screen hears A connected, A disconnected, then B connected. */
    @Test
    public void connectingASecondPenDisconnectsTheFirst() throws Exception {
        StandInPen penA = new StandInPen(MAC, "RenraDor pen");
        StandInPen penB = new StandInPen("00:11:22:33:44:66", "RenraDor pen 2");
        RenraDorService service = Robolectric.setupService(RenraDorService.class);
        IRemoteRobotService remote = IRemoteRobotService.Stub.asInterface(service.onBind(new Intent()));
        List<String> ui = new ArrayList<>();
        remote.registCallback(new RenraDorServiceCallback(recorder(ui)));

        remote.connectDevice(MAC);
        penA.acceptConnection();
        penA.send(0xAA, 0x80, 0x01, 0x04);
        penA.send(0xAA, 0x84, 0x06, 0x31, 0x02, 0x10, 0x01, 0x20, 0x02);
        // Pen A is still connected here, and idling lets A's disconnect report through before B
        // answers.
        remote.connectDevice(penB.device.getAddress());
        shadowOf(Looper.getMainLooper()).idle();
        // Each StandInPen reads the GATT list of its own device, so this answers B's link, not
        // A's.
        penB.acceptConnection();
        penB.send(0xAA, 0x80, 0x01, 0x04);
        penB.send(0xAA, 0x84, 0x06, 0x31, 0x02, 0x10, 0x01, 0x20, 0x02);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(
                "onStateChanged [6, " + MAC + "]",
                "onStateChanged [0, " + MAC + "]",
                "onStateChanged [6, 00:11:22:33:44:66]"), ui);
        assertEquals("00:11:22:33:44:66", remote.getConnectedDevice().getAddress());
    }

    /**
     * Every method of the interface goes through this one handler, which appends the name and
     * Arrays.toString of the arguments, and returns null.
     */
    private static OnUiCallback recorder(List<String> calls) {
        return (OnUiCallback) Proxy.newProxyInstance(OnUiCallback.class.getClassLoader(),
                new Class<?>[]{OnUiCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
    }
}
