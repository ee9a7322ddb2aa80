/*
 * A single shared instance keeps the app's result listener between connectDevice and the event
 * that ends the attempt. connectDevice stores it and routes BluetoothUtil events to the given
 * Bluetooth listener; sendToMain and stopConnect each free the CONNECT slot in TaskControl, and
 * only sendToMain reports a code.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;

/**
 * 连接任务: starts the connection; BluetoothUtil's connected or failed event comes back as a
 * what=1 message whose arg1 (1 or -1004) is the result.
 */
public class ConnectDeviceTask {

    static ConnectDeviceTask connectDeviceTask;

    OnCodeListener connectListener;

    public static ConnectDeviceTask getConnectDeviceTask() {
        if (connectDeviceTask == null) {
            connectDeviceTask = new ConnectDeviceTask();
        }
        return connectDeviceTask;
    }

    public void connectDevice(BluetoothDevice device, OnCodeListener listener, OnBluetoothListener onBluetoothListener) {
        AppLog.info("连接任务：开始连接");
        connectListener = listener;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        BluetoothUtil.getInstance().connect(device);
    }

    public void sendToMain(Message msg) {
        // Freed before the listener runs, so a task started from the callback finds the slot free.
        TaskControl.getTaskControl().taskQueue[TaskControl.CONNECT] = TaskControl.LEISURE;
        if (connectListener != null) {
            connectListener.returnResult(msg.arg1);
            // Cleared after the first report, so a later result message for the same attempt
            // reaches nobody.
            connectListener = null;
        }
    }

    /** Drops the listener and abandons a connection still being made. */
    public void stopConnect() {
        AppLog.error("连接任务：任务关闭");
        connectListener = null;
        // Only an attempt still in progress is cut off; an established connection is left as it
        // is.
        if (BluetoothUtil.getInstance().getState() == BluetoothUtil.STATE_CONNECTING) {
            BluetoothUtil.getInstance().disconnect();
        }
        TaskControl.getTaskControl().taskQueue[TaskControl.CONNECT] = TaskControl.LEISURE;
    }
}
