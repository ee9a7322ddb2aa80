package cn.renrador.pen.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

/**
 * Scans for pens over Bluetooth LE and reports what it sees to a RobotScanCallback until
 * stopScan. Android before 8.0 cannot tell whether a device takes connections, so every device
 * counts as connectable there.
 */
public class RobotScannerCompat {
    private final RobotScanCallback callback;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            boolean connectable = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || result.isConnectable();
            callback.onResult(result.getDevice(), result.getRssi(), connectable);
        }

        @Override
        public void onScanFailed(int errorCode) {
            callback.onFailed(errorCode);
        }
    };

    public RobotScannerCompat(RobotScanCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts a new scan, ending one already running; without a Bluetooth LE scanner (Bluetooth
     * off or missing) it fails at once.
     */
    public void startScan() {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }
}
