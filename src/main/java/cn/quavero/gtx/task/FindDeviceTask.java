/*
 * Runs a Bluetooth discovery scan and reports each newly seen device to a listener through the
 * service's main-thread handler. startFindDevice stores the context, handler and listener, looks
 * up a name list by the host app's package, and calls openSysFind, which starts or restarts
 * discovery and registers mReceiver. Each new address is posted as a what=0, arg1=0 message, which
 * GtxService's handler passes back to sendToMain as listener result 2. When discovery finishes
 * with no restart pending, stopFindDevice(false) posts arg1=1, which becomes result 3, then sets
 * taskQueue[0] to -1, clears the seen devices and unregisters the receiver.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;

import java.util.HashMap;
import java.util.Map;

public class FindDeviceTask {

    /**
     * Shared instance, created on the first call to getFindDeviceTask and reused after that.
     */
    static FindDeviceTask findDeviceTask;
    public static final String BLUETOOTH_G4_NAME = "G4";
    public static final boolean isIntretechDevice = true;
    public static final String CUBNOTE_BLUETOOTH_NAME = "Cubinote-";
    /**
     * Devices already reported in the current search, keyed by address so each one is posted once;
     * stopFindDevice clears it so the next search reports them all again.
     */
    Map<String, BluetoothDevice> bluetoothDevices = new HashMap<>();
    /**
     * Maps a host application package name to the device names it accepts; startFindDevice looks
     * up mContext.getPackageName(), and a package not listed here gives null.
     */
    HashMap<String, String[]> deviceMap;
    final String[] VALID_DEVICE_NAME_STUDY = {"QUAVERO GO", "QUAVERO GT1", "G4HD", "QUAVERO G4", CUBNOTE_BLUETOOTH_NAME};
    final String[] DEMO_DEVICE_NAME = {"QUAVERO GO", "QUAVERO GT1", "G4HD", "QUAVERO G4", CUBNOTE_BLUETOOTH_NAME,"Qring_","GT1","G4"};
    final String[] VALID_DEVICE_NAME_YOUDAO = {"GT1", "G4"};
    final String[] VALID_DEVICE_NAME_XUEKEWANG = {"Qring_"};
    private String[] deviceArray;
    /**
     * Set when openSysFind cancels a running scan, so the DISCOVERY_FINISHED broadcast caused by
     * that cancel restarts discovery instead of ending the task.
     */
    private boolean restartPending;

    OnBluetoothFindListener listenerInMain;
    Handler handlerToMain;
    Context mContext;

    public FindDeviceTask() {
        deviceMap = new HashMap<>();
        deviceMap.put("cn.quavero.study", VALID_DEVICE_NAME_STUDY);
        deviceMap.put("cn.quavero.XGWangYi", VALID_DEVICE_NAME_YOUDAO);
        deviceMap.put("com.zxxk.hzhomework.students", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("com.zxxk.highschool.necessary", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("cn.quavero.gtxprintdemo", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("cn.quavero.gtxprint", VALID_DEVICE_NAME_STUDY);
    }

    public static FindDeviceTask getFindDeviceTask() {
        if (findDeviceTask == null) {
            findDeviceTask = new FindDeviceTask();
        }
        return findDeviceTask;
    }


    private boolean isValidDevice(String name) {
        return true;
    }

    private void openSysFind() {

        AppLog.info("openSysFind");
        // Cancelling a running scan first means startDiscovery, called once that cancel has
        // finished, begins a fresh scan that reports devices again from the start.
        restartPending = false;
        if (BluetoothUtil.getInstance().getBluetoothAdapter().isDiscovering()) {
            AppLog.info("当前正在查找设备,取消任务");
            restartPending = true;
            BluetoothUtil.getInstance().getBluetoothAdapter().cancelDiscovery();
        } else {
            BluetoothUtil.getInstance().getBluetoothAdapter().startDiscovery();
        }
        // Both filters deliver to the same mReceiver, and the single unregisterReceiver call in
        // stopFindDevice removes every filter registered for it.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, filter);
        IntentFilter filterFinish = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filterFinish);
    }

    /**
     * Runs on the handler's thread. arg1 0 means one found device, reported as code 2 with the
     * RSSI narrowed back from arg2 to short; any other arg1 means the search ended, reported as
     * code 3. After an active stop the listener is null and queued messages are dropped here.
     */
    public void sendToMain(Message msg) {

        if (listenerInMain == null) {
            return;
        }
        if (msg.arg1 == 0) {
            listenerInMain.returnResult(2, (BluetoothDevice) msg.obj, (short) msg.arg2);
        } else {
            AppLog.info("搜索任务：通知主线程任务结束");
            listenerInMain.returnResult(3, null, (short) 0);
        }

    }


    public void startFindDevice(Context mContext, Handler handlerToMain, OnBluetoothFindListener listenerInMain) {
        AppLog.info("start FindDevice ");

        // The fields must be set before openSysFind, which registers the receiver on mContext, and
        // before any broadcast posts to handlerToMain.
        this.mContext = mContext;
        deviceArray = deviceMap.get(mContext.getPackageName());
        this.handlerToMain = handlerToMain;
        this.listenerInMain = listenerInMain;
        openSysFind();
    }

    /**
     * isActive true means the caller ends the search: discovery is cancelled and the listener is
     * cleared so nothing more reaches it. False means discovery ended on its own, so an end
     * message is posted. If startFindDevice never ran, the null handlerToMain or mContext throws,
     * and the catch below absorbs it.
     */
    public void stopFindDevice(boolean isActive) {

        try {

            AppLog.info("搜索任务：任务关闭");
            if (isActive) {
                BluetoothUtil.getInstance().getBluetoothAdapter().cancelDiscovery();
                listenerInMain = null;
            } else {
                Message msg = handlerToMain.obtainMessage(0);
                msg.arg1 = 1;
                handlerToMain.sendMessage(msg);
            }
            // GtxTask starts a find only while slot 0 equals 0, so -1 marks the find as idle.
            TaskControl.getTaskControl().taskQueue[0] = -1;
            bluetoothDevices.clear();
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Bundle bundle = intent.getExtras();
                // The signal strength arrives as a short extra, for example -60; it travels in the
                // int arg2 and is cast back in sendToMain.
                short rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                String deviceName = device.getName();
                if (isValidDevice(deviceName)) {
                    BluetoothDevice tdevice = bluetoothDevices.get(device.getAddress());
                    if (tdevice == null) {
                        AppLog.info("find the device for ："+device.getName() + ","+device.getAddress() + "," + rssi);
                        bluetoothDevices.put(device.getAddress(), device);
                        // The listener is null after an active stop, so nothing is queued for the
                        // main thread then.
                        if (listenerInMain != null) {
                            Message msg = handlerToMain.obtainMessage(0);
                            msg.obj = device;
                            msg.arg1 = 0;
                            msg.arg2 = rssi;
                            handlerToMain.sendMessage(msg);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // This is the finish that follows the cancel in openSysFind. Returning early keeps
                // the receiver registered for the new scan.
                if (restartPending) {
                    restartPending = false;
                    BluetoothUtil.getInstance().getBluetoothAdapter().startDiscovery();
                    return;
                }
                AppLog.info("蓝牙搜索任务结束");
                stopFindDevice(false);
            }
        }
    };

}
