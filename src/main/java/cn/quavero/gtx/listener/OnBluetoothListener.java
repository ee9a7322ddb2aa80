package cn.quavero.gtx.listener;

/**
 * Bluetooth events and decoded device replies: what says which, data carries the bytes.
 */
public interface OnBluetoothListener {
    void returnResult(int what, byte[] data);
}
