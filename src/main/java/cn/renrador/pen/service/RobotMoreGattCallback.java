/*
 * Handles BLE GATT events for several pens at once and turns their notification packets into point
 * and connection reports on a PoinCallback. After a successful connect it discovers services,
 * keeps each gatt's write characteristic and enables notifications on the data characteristic. A
 * 0xAA 0x80 packet whose byte 3 is 4 triggers a 0x84 request. The 0x84 reply records the gatt as
 * connected and reports its versions, while 0x81 and 0x85 packets carry batches of points. All
 * writes for every gatt pass through one queue guarded by the sIsWriting flag, so each completion
 * callback starts the next pending write.
 */
package cn.renrador.pen.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.utils.BytesHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RobotMoreGattCallback extends BluetoothGattCallback {
    private static final String TAG = "RobotMoreBle";
    private Context mContext;
    private PoinCallback myCallListener;

    /**
     * Maps each gatt to its write characteristic. onServicesDiscovered fills it and disconnects
     * remove entries per device; sendMessage looks up its gatt here.
     */
    private HashMap<BluetoothGatt, BluetoothGattCharacteristic> mPenWriteCharacteristic;
    /**
     * Device info keyed by address, created on the first 0x84 reply. A repeated reply for the same
     * address replaces the earlier entry.
     */
    private HashMap<String, RobotDevice> robotDevices;
    private List<BluetoothDevice> data;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private final UUID PEN_DATA_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private final UUID PEN_WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * This is the standard Client Characteristic Configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it turns notifications on.
     */
    private final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Gatts that have completed the 0x84 exchange. isValidDevice checks this list to ignore
     * repeated handshakes.
     */
    private List<BluetoothGatt> connectedDevice = new CopyOnWriteArrayList<>();

    /**
     * True from the moment a write is issued until its completion callback. It is shared by all
     * gatts, so at most one write is in flight across every device.
     */
    private volatile boolean sIsWriting = false;
    private BluetoothGatt mWritingGatt;
    /**
     * Passed unchanged as the device type with every reported point.
     */
    private int deviceType = 0x31;
    /**
     * Number of bytes per point in a 0x81 payload.
     */
    private int pointLength = 8;

    public RobotMoreGattCallback(Context context, PoinCallback centerCallback) {
        mContext = context;
        myCallListener = centerCallback;
        bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Refreshes the cache of each connected gatt, then disconnects and closes it. Afterwards every
     * collection and the context are set to null.
     */
    public void destroy() {
        if (mPenWriteCharacteristic != null) {
            mPenWriteCharacteristic.clear();
            mPenWriteCharacteristic = null;
        }
        if (robotDevices != null) {
            robotDevices.clear();
            robotDevices = null;
        }
        if (data != null) {
            data.clear();
            data = null;
        }
        if (connectedDevice != null) {
            // An exception stops the loop, but the list is still cleared below.
            try {
                for (BluetoothGatt device : connectedDevice) {
                    refreshDeviceCache(device);
                    device.disconnect();
                    device.close();
                }
            } catch (Exception e) {

            }

            connectedDevice.clear();
            connectedDevice = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 解析0x81报文中的坐标点，每个点占pointLength个字节
     *
     * @param btGatt ，gatt
     * @param bytes  ，传入字节
     */
    private void dealBaseData(BluetoothGatt btGatt, byte[] bytes) {
        // Integer division drops a trailing partial point. For example, a 16-byte payload gives
        // two points, and a 20-byte payload also gives two.
        for (int i = 0; i < bytes.length / pointLength; i++) {
            int x;
            int y;
            int pressure;
            byte penStatus;

            // Byte 0 of each point is not read. Bytes 2–3, 4–5 and 6–7 give x, y and pressure,
            // each passed to bytesToInteger with the higher index first; byte 1 is the raw pen
            // status.
            x = bytesHelper.bytesToInteger(bytes[pointLength * i + 3], bytes[pointLength * i + 2]);
            y = bytesHelper.bytesToInteger(bytes[pointLength * i + 5], bytes[pointLength * i + 4]);
            pressure = bytesHelper.bytesToInteger(bytes[pointLength * i + 7], bytes[pointLength * i + 6]);

            penStatus = bytes[pointLength * i + 1];

            if (myCallListener != null) {
                myCallListener.reportPenPoint(btGatt, deviceType, x, y, pressure, penStatus);
            }
        }
    }

    private void dealBaseData85(BluetoothGatt btGatt, byte[] bytes) {
        // A payload that is not a whole number of 5-byte points is dropped entirely.
        if (bytes.length % 5 != 0) return;
        try {
            for (int i = 0; i < bytes.length / 5; i++) {

                // Each point holds x in bytes 0–1, y in bytes 2–3 and a packed byte 4. The
                // coordinates are passed to bytesToInteger with the higher index first.
                int x = bytesHelper.bytesToInteger(bytes[5 * i + 1], bytes[5 * i]);
                int y = bytesHelper.bytesToInteger(bytes[5 * i + 3], bytes[5 * i + 2]);
                // 高5位为压感等级，低3位为笔状态
                int pressure = (((bytes[5 * i + 4] & 0xff) & 0xf8) >>> 3) * 32;
                byte penStatus = (byte) (bytes[5 * i + 4] & 0x07);
                // Low-bit codes 1 to 6 map to 0x10, 0x11, 0x20, 0x21, 0x30 and 0x31; for example,
                // 0xA9 & 0x07 = 1 gives 0x10. Codes 0 and 7 both become 0x00.
                if (penStatus == 0x01) {
                    penStatus = 0x10;
                } else if (penStatus == 0x02) {
                    penStatus = 0x11;
                } else if (penStatus == 0x03) {
                    penStatus = 0x20;
                } else if (penStatus == 0x04) {
                    penStatus = 0x21;
                } else if (penStatus == 0x05) {
                    penStatus = 0x30;
                } else if (penStatus == 0x06) {
                    penStatus = 0x31;
                } else {
                    penStatus = 0x00;
                }
                if (myCallListener != null) {
                    myCallListener.reportPenPoint(btGatt, deviceType, x, y, pressure, penStatus);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "dealdata.e:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Dispatches one notification by the command byte at index 1. Packets shorter than 2 bytes are
     * ignored.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        final byte[] TxBytes = characteristic.getValue();
        if (TxBytes == null || TxBytes.length < 2) {
            return;
        }
        // The length is checked to be over 3 first because byte 3 is read. The 0x84 request is
        // sent only for a gatt not yet in connectedDevice.
        if (TxBytes.length > 3 && TxBytes[0] == (byte) 0xAA && TxBytes[1] == (byte) 0x80 && TxBytes[3] == 0x04) {
            if (isValidDevice(gatt)) {
                sendMessage((byte) 0x84, gatt);
            }
        }

        // Handles the reply to the 0x84 request. The gatt joins connectedDevice before its info is
        // parsed, so any later 0x80 or 0x84 packets from it are ignored.
        if (TxBytes[0] == (byte) 0xAA && TxBytes[1] == (byte) 0x84 && myCallListener != null) {
            if (isValidDevice(gatt)) {
                connectedDevice.add(gatt);
                Log.e(TAG, "onCharacteristicChanged.mac:" + gatt.getDevice().getAddress() + "已成功连接");
                handleDeviceInfo(gatt, TxBytes);
            }
        }

        if (TxBytes[0] == (byte) 0xAA && TxBytes[1] == (byte) 0x85) {
            if (!hasPayload(TxBytes)) {
                return;
            }
            // Byte 2 is read unsigned, so lengths run from 0 to 255. hasPayload has already
            // confirmed that many bytes follow the 3-byte header, and any extra bytes are ignored.
            byte[] byteArray = new byte[TxBytes[2] & 0xff];
            System.arraycopy(TxBytes, 3, byteArray, 0, byteArray.length);
            dealBaseData85(gatt, byteArray);
        } else if (TxBytes[0] == (byte) 0xAA && TxBytes[1] == (byte) 0x81) {
            if (!hasPayload(TxBytes)) {
                return;
            }
            byte[] byteArray = new byte[TxBytes[2] & 0xff];
            System.arraycopy(TxBytes, 3, byteArray, 0, byteArray.length);
            dealBaseData(gatt, byteArray);
        }
    }

    /**
     * Example: AA 81 10 followed by 16 bytes is 19 long, and 19 - 3 >= 16 passes. With only 15
     * payload bytes the check fails and the packet is dropped.
     */
    private boolean hasPayload(byte[] packet) {
        return packet.length >= 3 && packet.length - 3 >= (packet[2] & 0xff);
    }

    /**
     * Parsing needs at least 9 bytes, indices 0 to 8. The map is created before that length check
     * runs.
     */
    private void handleDeviceInfo(BluetoothGatt gatt, byte[] TxBytes) {
        if (robotDevices == null) {
            robotDevices = new HashMap<>();
        }
        if (TxBytes.length < 9) return;
        RobotDevice device = new RobotDevice(gatt.getDevice().getName(), gatt.getDevice().getAddress(), 0);
        // Byte 3 is the device version. The hardware version is bytes 4 and 3, in that order.
        device.setDeviceVersion(TxBytes[3] & 0xff);
        byte[] tempData = new byte[]{TxBytes[4], TxBytes[3]};
        device.setHardwareVer(tempData);
        // Firmware bytes are taken in the order 6, 5, 8, 7. The first half (6, 5) becomes the BLE
        // version and the second half (8, 7) the MCU version.
        byte[] firmwareVersion = new byte[]{TxBytes[6], TxBytes[5], TxBytes[8], TxBytes[7]};
        tempData = new byte[firmwareVersion.length / 2];
        System.arraycopy(firmwareVersion, 0, tempData, 0, tempData.length);
        device.setBleFirmwareVersion(tempData);
        tempData = new byte[firmwareVersion.length / 2];
        System.arraycopy(firmwareVersion, tempData.length, tempData, 0, tempData.length);
        device.setMcuFirmwareVer(tempData);
        device.setConnect(1);
        robotDevices.put(gatt.getDevice().getAddress(), device);
        if (myCallListener != null) {
            myCallListener.connectRobotState(gatt, true, device);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    /**
     * Marks a write as complete regardless of its status, clears the flag and starts the next
     * pending write.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        sIsWriting = false;
        nextWrite(gatt);
    }

    /**
     * Any state other than connected with GATT_SUCCESS, including a failed connect, is treated as
     * a disconnect.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "onConnectionStateChange.mac:" + gatt.getDevice().getAddress() + ";开始连接");
            // Setup continues in onServicesDiscovered once discovery finishes.
            gatt.discoverServices();
        } else {
            Log.e(TAG, "onConnectionStateChange.mac:" + gatt.getDevice().getAddress() + ";断开" + ";status:" + status + ";newState:" + newState);
            BluetoothGatt temp = null;
            if (mPenWriteCharacteristic != null) {
                // Entries are matched by address containment rather than gatt identity. When
                // several match, only the last one is removed.
                for (BluetoothGatt gat : mPenWriteCharacteristic.keySet()) {
                    if (gat.getDevice().getAddress().contains(gatt.getDevice().getAddress())) {
                        temp = gat;
                    }
                }
                if (temp != null) {
                    mPenWriteCharacteristic.remove(temp);
                }
            }
            temp = null;
            if (connectedDevice != null) {
                for (BluetoothGatt gat : connectedDevice) {
                    if (gat.getDevice().getAddress().contains(gatt.getDevice().getAddress())) {
                        temp = gat;
                    }
                }
                if (temp != null) {
                    connectedDevice.remove(temp);
                }

            }
            synchronized (this) {
                for (Object pending : queue) {
                    if (pending instanceof Object[] && ((Object[]) pending)[1] == gatt) {
                        queue.remove(pending);
                    }
                }
                if (sIsWriting && mWritingGatt == gatt) {
                    sIsWriting = false;
                    nextWrite(gatt);
                }
            }
        }
        // The listener hears every state change, and only after the lists have been updated.
        if (myCallListener != null) {
            myCallListener.connectStateChange(gatt, status, newState);
        }


    }

    /**
     * Ends the notification-setup write the same way as a characteristic write, so queued writes
     * can proceed.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        sIsWriting = false;
        nextWrite(gatt);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Log.e(TAG, "onServicesDiscovered.mac:" + gatt.getDevice().getAddress() + ";status:" + status);
        if (mPenWriteCharacteristic == null) {
            mPenWriteCharacteristic = new HashMap<>();
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic penDataCharacteristic = null;
            for (BluetoothGattService gattService : gatt.getServices()) {
                if (gattService.getUuid().equals(SERVICE_UUID)) {
                    penDataCharacteristic = gattService.getCharacteristic(PEN_DATA_UUID);
                    BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(PEN_WRITE_UUID);
                    // This can store null if the service lacks the write characteristic; the check
                    // below then treats it as absent.
                    mPenWriteCharacteristic.put(gatt, gattCharacteristic);
                    Log.e(TAG, "onServicesDiscovered.mPenWriteCharacteristic>>>>>");
                    break;
                }
            }
            // 订阅通知
            BluetoothGattDescriptor descriptor = null;
            if (penDataCharacteristic != null && mPenWriteCharacteristic.get(gatt) != null) {
                gatt.setCharacteristicNotification(penDataCharacteristic, true);
                descriptor = penDataCharacteristic.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
            }
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The descriptor write goes through the shared queue. Pen packets reach
                // onCharacteristicChanged only once notifications are on.
                write(descriptor, gatt);
            }
        }
    }

    /**
     * Returns false for a gatt whose address is already among the connected gatts, so the
     * handshake runs once per connection.
     */
    private boolean isValidDevice(BluetoothGatt device) {
        // 忽略已经连上的设备
        List<BluetoothGatt> devices = connectedDevice;
        if (devices == null) {
            return false;
        }
        for (final BluetoothGatt gatt : devices) {
            if (gatt.getDevice().getAddress().contains(device.getDevice().getAddress())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 重置蓝牙缓存
     */
    public boolean refreshDeviceCache(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt != null) {
            try {
                BluetoothGatt localBluetoothGatt = mBluetoothGatt;
                // refresh is looked up by reflection because BluetoothGatt does not expose it
                // publicly. getMethod throws rather than returning null, and any failure ends in
                // false.
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    boolean bool = (Boolean) localMethod.invoke(mBluetoothGatt);
                    Log.i(TAG, "address:" + mBluetoothGatt.getDevice().getAddress() + ";bool:" + bool);
                    return bool;
                }
            } catch (Exception localException) {
                Log.i(TAG, "An exception occured while refreshing device");
            }
        }
        return false;
    }


    /**
     * 发送数据
     *
     * @param comId   命令号
     * @param gatt    目标设备
     * @param content 命令内容
     * @return 是否写入成功
     */
    public boolean sendMessage(byte comId, BluetoothGatt gatt, byte... content) {
        // Builds the frame 0xAA, comId, length, content. For example, sendMessage((byte) 0x84,
        // gatt) with no content gives AA 84 00. It returns false both when the write fails and
        // when the write is only queued.
        synchronized (this) {
            byte len = 0;
            if (content != null) {
                len = (byte) content.length;
            }
            byte[] data = new byte[3 + len];
            data[0] = (byte) 0xaa;
            data[1] = comId;
            data[2] = len;
            if (content != null) {
                System.arraycopy(content, 0, data, 3, len);
            }
            if (gatt == null) {
                return false;
            }
            // The frame is set on this gatt's write characteristic, which is then written at once
            // or queued.
            HashMap<BluetoothGatt, BluetoothGattCharacteristic> characteristics = mPenWriteCharacteristic;
            BluetoothGattCharacteristic characteristic = characteristics == null ? null : characteristics.get(gatt);
            if (characteristic == null) {
                return false;
            }
            characteristic.setValue(data);
            boolean ret = write(characteristic, gatt);
            if (!ret) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes immediately only when nothing is pending or in flight. Otherwise it appends to the
     * queue and returns false, keeping writes in order.
     */
    private synchronized boolean write(Object obj, BluetoothGatt gatt) {
        boolean ret = false;
        if (queue.isEmpty() && !sIsWriting) {
            ret = doWrite(obj, gatt);
        } else {
            queue.add(new Object[]{obj, gatt, obj instanceof BluetoothGattCharacteristic ? ((BluetoothGattCharacteristic) obj).getValue() : null});
        }
        return ret;
    }

    private synchronized boolean doWrite(Object obj, BluetoothGatt gatt) {
        boolean ret = false;
        mWritingGatt = gatt;
        if (obj instanceof BluetoothGattCharacteristic) {
            // The flag is set before the call, so writes that arrive meanwhile are queued instead
            // of overlapping.
            sIsWriting = true;
            ret = gatt.writeCharacteristic((BluetoothGattCharacteristic) obj);
            if (!ret) {
                sIsWriting = false;
                nextWrite(gatt);
            }
        } else if (obj instanceof BluetoothGattDescriptor) {
            sIsWriting = true;
            ret = gatt.writeDescriptor((BluetoothGattDescriptor) obj);
            if (!ret) {
                sIsWriting = false;
                nextWrite(gatt);
            }
        } else {
            // Objects of any other type are skipped, and the next pending object is tried.
            nextWrite(gatt);
        }
        return ret;
    }

    /**
     * Pending characteristics and descriptors, each held with its gatt and value, shared by every
     * gatt.
     */
    public Queue queue = new ConcurrentLinkedQueue();

    /**
     * Called from the completion callbacks. It polls one pending object, but only when no write is
     * in flight.
     */
    private synchronized boolean nextWrite(BluetoothGatt gatt) {
        if (!queue.isEmpty() && !sIsWriting) {
            Object next = queue.poll();
            if (next instanceof Object[]) {
                Object[] entry = (Object[]) next;
                if (entry[2] != null) {
                    ((BluetoothGattCharacteristic) entry[0]).setValue((byte[]) entry[2]);
                }
                next = entry[0];
                gatt = (BluetoothGatt) entry[1];
            }
            return doWrite(next, gatt);
        }
        return false;
    }

    private BytesHelper bytesHelper = new BytesHelper();

    /**
     * Receives the results. For reportPenPoint, the last argument is the status byte: mapped from
     * the 3-bit code for 0x85 packets, or taken raw for 0x81.
     */
    public interface PoinCallback {
        void reportPenPoint(BluetoothGatt gatt, int deviceType, int x, int y, int pressure, byte isDot);

        void connectRobotState(BluetoothGatt gatt, boolean state, RobotDevice robotDevice);

        void connectStateChange(BluetoothGatt gatt, int status, int newState);
    }

}
