package cn.renrador.pen.scan;

import android.bluetooth.BluetoothDevice;

/**
 * What a RobotScannerCompat scan finds.
 */
public abstract class RobotScanCallback {

    /**
     * A device seen advertising, with its signal strength and whether it takes connections. A
     * device is reported again each time it is seen.
     */
    public abstract void onResult(BluetoothDevice device, int rssi, boolean isConnectable);

    /**
     * The scan could not run: a ScanCallback.SCAN_FAILED_* code.
     */
    public abstract void onFailed(int errorCode);
}
