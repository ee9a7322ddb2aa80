/*
 * Asks the connected printer for its device info, or sends a clear command, and waits for the
 * reply. hand blocks the calling thread, polling every 100 ms, until sendToMain changes result or
 * about 10 s pass. sendToMain is called from GtxService's handler when a reply arrives: it builds
 * a GTXDeviceInfo, ends the wait, sets taskQueue[4] to -1 and reports to listenerHand. On timeout,
 * hand posts what=4 with no data, so the handler calls sendToMain(null), which reports -1003 with
 * no info.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXDeviceInfo;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteUtils;
import cn.quavero.gtx.util.GtxCommands;

/**
 * 获取打印机信息任务
 */
public class HandTask {
    static HandTask handTask;

    boolean whileEnable = true;

    /**
     * -1000 means waiting, -1003 timed out, -1004 a missing or too-short reply, and 1 success.
     */
    int result = -1000;

    long turnsNum = 0;

    String timestamp = "";

    OnDeviceInfoListener listenerHand;

    boolean isDeviceInfo;


    /**
     * Values from 0x44 to 0x4E map linearly at 7 per step: 0x44 gives 10, 0x48 gives 38 and 0x4E
     * gives 80. 0x4F gives 90, 0x50 gives 95, anything from 0x51 up gives 100, and anything below
     * 0x44 gives 10.
     */
    public static int countElectricity(int volt) {
        int elec = 10;
        if (volt >= 0x44 && volt <= 0x4E) {
            elec = 10 + (volt - 0x44) * 7;
        } else if (volt == 0x4f) {
            elec = 90;
        } else if (volt == 0x50) {
            elec = 95;
        } else if (volt >= 0x51) {
            elec = 100;
        }
        return elec;
    }

    public static HandTask getHandTask() {
        if (handTask == null) {
            handTask = new HandTask();
        }
        return handTask;
    }


    public void hand(boolean isDeviceInfo, Handler handlerToMain, OnDeviceInfoListener listenerHand, OnBluetoothListener onRecDealListener) {
        this.listenerHand = listenerHand;
        BluetoothUtil.getInstance().setBluetoothListener(onRecDealListener);

        // With no connected device nothing is written. If the previous run timed out, the timeout
        // is reported again at once; otherwise the loop below waits the full timeout.
        if (GTX.getConnectDevice() != null) {
            result = -1000;
            whileEnable = true;
            // An empty name or the Cubinote prefix skips the command, but the wait below still
            // runs.
            if (!TextUtils.isEmpty(GTX.getConnectDevice().getName()) && !GTX.getConnectDevice().getName().startsWith(FindDeviceTask.CUBNOTE_BLUETOOTH_NAME)) {//不是Cubinote设备


                this.isDeviceInfo = isDeviceInfo;

                if (isDeviceInfo) {
                    AppLog.debug("获取设备信息");
                    BluetoothUtil.getInstance().write(GtxCommands.buildStartCommand());
                } else {
                    BluetoothUtil.getInstance().write(GtxCommands.buildClearCommand());
                }
                AppLog.info("发送数据 获取设备信息 isDeviceInfo：" + isDeviceInfo);
            }
        } else {
            if (result == -1003) {
                AppLog.error("握手任务：设置超时");
                handlerToMain.sendMessage(handlerToMain.obtainMessage(4));
                return;
            }
            result = -1000;
            whileEnable = true;
        }
        int count = 0;
        // result is changed by sendToMain on the handler thread. 100 polls of 100 ms give about 10
        // s. An interrupted sleep skips the count increment, so the wait gets longer.
        while (whileEnable) {
            try {
                Thread.sleep(100);
                count++;
                if (result == -1000) {
                    if (count < 100) {
                        continue;
                    } else {
                        //超时
                        if (result == -1000) {
                            result = -1003;
                        }
                        break;
                    }
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The posted message carries no bytes, so the handler's call to sendToMain(null) goes on
        // to report -1003 with null info.
        if (result == -1003) {
            AppLog.error("握手任务：设置超时");
            handlerToMain.sendMessage(handlerToMain.obtainMessage(4));
        }
    }

    public void sendToMain(byte[] datas) {

        AppLog.info("返回数据 isDeviceInfo：" + isDeviceInfo);

        GTXDeviceInfo gtxDeviceInfo = null;
        // After a timeout, a reply that still carries data is ignored; only the null from the
        // timeout message goes on to report.
        if (result != -1003) {
            result = -1004;
            // A reply shorter than 7 bytes leaves result at -1004 and reports null info.
            if (datas != null && datas.length >= 7) {
                if (isDeviceInfo) {
                    AppLog.info(" errorCode " + datas[5]);
                    // Byte 2 equal to 1 sets the flag and byte 3 becomes a battery percent via
                    // countElectricity. turnsNum and timestamp come from the setters below.
                    gtxDeviceInfo = new GTXDeviceInfo(datas[0], datas[1], datas[2] == 1 ? true : false, countElectricity(datas[3]), turnsNum, timestamp, datas[6], datas[5]);

                } else {
                    gtxDeviceInfo = new GTXDeviceInfo(ByteUtils.bytesToShort(datas));
                }
                result = 1;
            }
        } else {
            //超时 接收的不算数
            if (datas != null) {
                return;
            }
        }
        AppLog.error("握手任务：任务正常关闭 ");
        whileEnable = false;
        TaskControl.getTaskControl().taskQueue[4] = -1;
        if (listenerHand != null) {
            listenerHand.returnResult(result, gtxDeviceInfo);
        }
    }


    /**
     * Clearing listenerHand stops any later reply from being reported, and clearing whileEnable
     * ends a running wait at its next poll.
     */
    public void stopHand() {

        AppLog.error("握手任务：任务强制关闭");
        listenerHand = null;
        whileEnable = false;
        TaskControl.getTaskControl().taskQueue[4] = -1;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTurnsNum(long turnsNum) {
        this.turnsNum = turnsNum;
    }
}
