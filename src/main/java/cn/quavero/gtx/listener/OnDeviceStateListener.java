package cn.quavero.gtx.listener;

/**
 * Connection and printer state changes, called on the main thread.
 */
public interface OnDeviceStateListener {
    /** BluetoothUtil state: 3 connected, 4 connect failed, 5 disconnected, 9 connecting */
    void returnBlueToothState(int state);

    void returnPrinterState(int state, int data);
}
