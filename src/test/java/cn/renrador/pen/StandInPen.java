package cn.renrador.pen;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welratro.arl.R;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/**
 * A smart pen on Robolectric's Bluetooth shadows: it advertises to LE scans, answers the GATT
 * connection the app opens with the pen service (data and write characteristics), and notifies
 * the packets a test or try makes. lastWritten reads back what the app wrote to it.
 */
public class StandInPen {
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID DATA = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final BluetoothGattCharacteristic data =
            new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private BluetoothGatt gatt;

    public StandInPen(String address, String name) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    public void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -50, 0));
    }

    /**
     * Answers the connection the app opened last: the link comes up and the pen service is there
     * to be found and subscribed to.
     */
    public void acceptConnection() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data.addDescriptor(new BluetoothGattDescriptor(NOTIFICATION_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /**
     * The user connects this pen in the pen popup (PenStyleEditPopup) on show: scans, taps the pen
     * found, and the pen answers the link and the handshake (0x80 ready, then its 0x84 info).
     */
    public void connectInLatestPopup() {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tvBleConnect).performClick();
        RecyclerView found = popup.findViewById(R.id.rvBlePen);
        found.measure(0, 0);
        found.layout(0, 0, 400, 400);
        found.getChildAt(0).performClick();
        acceptConnection();
        send(0xAA, 0x80, 0x01, 0x04);
        send(0xAA, 0x84, 0x06, 0x31, 0x02, 0x10, 0x01, 0x20, 0x02);
    }

    /** Writes a line across the middle of the page: three points at pressure level 16, then the pen lifts. */
    public void writeLine() {
        send(0xAA, 0x85, 0x14, 0xD0, 0x07, 0x04, 0x29, 0x82, 0xE8, 0x1C, 0x04, 0x29, 0x82,
                0xE0, 0x2E, 0x04, 0x29, 0x82, 0xE0, 0x2E, 0x04, 0x29, 0x00);
    }

    public void send(int... bytes) {
        byte[] packet = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            packet[i] = (byte) bytes[i];
        }
        data.setValue(packet);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
    }

    public byte[] lastWritten() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}
