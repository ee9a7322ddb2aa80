package cn.quavero.gtx.task;

import android.os.Handler;
import android.os.Looper;

import cn.quavero.gtx.listener.OnDeviceStateListener;

/**
 * 设备状态: passes connection and printer states, which arrive on Bluetooth and timer threads,
 * to the app's listener on the main thread, in the order they were sent.
 */
public class DeviceStateTask {

    static DeviceStateTask deviceStateTask;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnDeviceStateListener listener;

    public static synchronized DeviceStateTask getInstance() {
        if (deviceStateTask == null) {
            deviceStateTask = new DeviceStateTask();
        }
        return deviceStateTask;
    }

    public void setListener(OnDeviceStateListener listener) {
        this.listener = listener;
    }

    public void sendBlueToothState(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.returnBlueToothState(state);
                }
            }
        });
    }

    public void sendPrinterState(final int state, final int data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.returnPrinterState(state, data);
                }
            }
        });
    }
}
