/*
 * Sends a density setting to the printer and waits about 10 s for its reply, reporting 1 for
 * success, -1004 for failure or -1003 for timeout. setting() writes the command and polls result.
 * The reply reaches sendToMain through handlerToMain (what=3), and sendToMain both sets result,
 * which ends the wait, and calls the listener. On timeout, setting() posts a what=3 message with
 * no bytes itself, so the listener still receives -1003.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.GtxCommands;

public class SettingTask {

    static SettingTask settingTask;
    OnCodeListener settingListener;
    /** 该任务发送的结果码 **/
    volatile int result = -1000;
    /** 循环开关 */
    volatile boolean whileEnable = true;

    public static SettingTask getSettingTask(){
        if(settingTask == null){
            settingTask = new SettingTask();
        }
        return settingTask;
    }

    /**
     * For a reply, result becomes 1 only when the first byte is 1: {1} gives 1, while {0} or an
     * empty array gives -1004. The late-reply drop returns before slot 3 is freed.
     */
    public void sendToMain(byte[] results) {
        Log.d("GTXLog","  sendToMain ");
        // A reply that arrives after the timeout was reported is dropped.
        if (result == -1003 && results != null) {
            return;
        }
        if (settingListener != null) {

            if(result == -1003){
                settingListener.returnResult(result);
            }else {

                result = -1004;

                if(results != null && results.length > 0 && 1 == results[0]){
                    result = 1;
                }else {
                    Log.d("GTXLog","  sendToMain enter  ");
                }
                settingListener.returnResult(result);
            }

        }
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[3] = -1;

    }

    /**
     * 设置相关操作
     */
    public void setting(int[] setting, Handler handlerToMain, OnCodeListener listener, OnBluetoothListener onBluetoothListener) {

        settingListener = listener;

        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);

        // Reset before writing, so a code left from the previous setting cannot end this wait at
        // once.
        result = -1000;
        whileEnable = true;

        try {
            // Reads setting[0] and setting[1]; any exception here, including one from a short
            // array, is only logged, and the wait below still runs to its timeout.
            BluetoothUtil.getInstance().write(GtxCommands.buildDensityCommand(setting[0], setting[1]));
        }catch (Exception e){
            e.printStackTrace();
        }

        int i = 0;

        /** 设置任务不为空则循环等待 */
        while (whileEnable) {
            try {
                Thread.sleep(100);
                i++;
                if (result == -1000) {
                    // 100 ticks of 100 ms give the timeout of about 10 s; any other value, set by
                    // sendToMain, ends the wait at once.
                    if (i >= 100) {
                        if (result == -1000) {
                            result = -1003;
                            break;
                        }
                    }
                }else {
                    break;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        AppLog.warn("设置任务："+"设置等待结束");

        if(result == -1003) {
            AppLog.error("设置任务：设置超时");
            Message msg = handlerToMain.obtainMessage(3);
            handlerToMain.sendMessage(msg);
        }
    }

    /**
     * 停止设置任务
     */
    public void stopSetting() {
        settingListener = null;
        // Ends a running wait at its next check with result still -1000, so no timeout message is
        // posted, and with the listener cleared nothing is reported.
        whileEnable = false;
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[3] = -1;
    }
}
