package cn.quavero.gtx.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Device search results: code 2 with a found device and its RSSI, 3 when the search ends, or an
 * error code.
 */
public interface OnBluetoothFindListener {
    void returnResult(int code, BluetoothDevice device, short rssi);
}
