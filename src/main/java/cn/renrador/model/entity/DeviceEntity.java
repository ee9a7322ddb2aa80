package cn.renrador.model.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A pen found by a scan, as the pen list shows it: its name and MAC address.
 */
public class DeviceEntity {
    private final String name;
    private final String address;

    public DeviceEntity(BluetoothDevice device) {
        name = device.getName();
        address = device.getAddress();
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
