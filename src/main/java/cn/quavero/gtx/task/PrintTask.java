/*
 * Sends one print job over Bluetooth and blocks the calling thread until the printer confirms it,
 * the link drops, the job fails or a timeout passes. Acknowledgements arrive from
 * HandleMessageTask's data listener, which writes printResultCode and may clear whileEnable;
 * print() polls these fields every 100 ms. The outcome is posted to handlerToMain as what=2, whose
 * handler calls sendToMain to report the code and free queue slot 2.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.BlePrintSender;
import cn.quavero.gtx.util.ScripPacketFormatter;

/**
 * 打印任务
 */
public class PrintTask {
    static PrintTask printTask;
    /**
     * Counts 100 ms ticks since the last acknowledged packet; only a code of 2, sendToMain and
     * stopPrint reset it.
     */
    int count = 0;
    public static int timeOutCount = 0;
    /** 该任务发送的结果码 **/
    volatile int printResultCode = -1000;
    /** 当前任务结果回调 */
    OnCodeListener printListener;
    /** 循环开关 */
    boolean whileEnable = true;

    public static PrintTask getPrintTask() {
        if (printTask == null) {
            printTask = new PrintTask();
        }
        return printTask;
    }

    /** 对发送中的打印任务进行取消发送 */
    public void interruptPrint(){
        BlePrintSender.cancelled = true;
    }

    /**
     * 打印任务
     */
    public void print(GTXScrip printScrip, Handler handlerToMain, OnCodeListener listener, OnBluetoothListener onBluetoothListener) {

        printListener = listener;

        // A null or empty job returns before any message is posted, so the listener is never
        // called and slot 2 is not reset.
        if (printScrip == null) {
            return;
        }
        if(printScrip.getScripElements() == null || printScrip.getScripElements().size() <= 0){
                return;
        }
        // 600 ticks of 100 ms lets the job wait 60 s without an acknowledgement; the log below
        // prints 600/10 = 60.
        timeOutCount = 10*60;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        if (GTX.getConnectDevice() != null) {

            String name = GTX.getConnectDevice().getName();
            if(!TextUtils.isEmpty(name) && name.startsWith("Cubinote-")){
                ScripPacketFormatter.getInstance().startPrint(printScrip.getScripElements());
            }else {
                BlePrintSender.printElements(printScrip.getScripElements());
            }
            whileEnable = true;
        } else {
            // With no connected device, the wait loop is skipped and -1004 is still reported
            // through the normal message.
            whileEnable = false;
            printResultCode = -1004;
        }
        AppLog.info("打印任务：超时设定，"+timeOutCount/10+"s");
        /** 循环等待打印结果 */
        while (whileEnable) {
            if (printResultCode == 1) {
                break;
            }
            /** 设定超时 */
            if (count >= timeOutCount) {
                break;
            }
            try {
                Thread.sleep(100);

                count++;

                // A code of 2 restarts the count, so each acknowledged packet gets a fresh 60 s
                // window.
                if (2 == printResultCode) {
                    count = 0;
                    AppLog.info( "接收到一包打印完成,重置复位"  );
                    printResultCode = -1000;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (BluetoothUtil.getInstance().getState() != 3) {
                AppLog.info("连接已经断开");
                printResultCode = -1004;
                break;
            }
        }
        // -1003 is reported only if no code arrived; an existing failure code is kept.
        if(printResultCode == -1000 && count >= timeOutCount ){
            printResultCode = -1003;
            AppLog.error("打印任务：任务超时");
        }


        Message msg = handlerToMain.obtainMessage(2);
        handlerToMain.sendMessage(msg);
    }

    /**
     * 回调主线程
     */
    public void sendToMain() {
        count = 0;
        TaskControl.getTaskControl().readyPrintScrip = null;
        TaskControl.getTaskControl().taskQueue[2] = -1;
        if (printListener != null) {
            printListener.returnResult(printResultCode);
            printListener = null;
        }
        printResultCode = -1000;
    }

    /**
     * Clearing whileEnable makes a running print() leave its loop at the next check; because
     * printListener is cleared, the message it then posts reports nothing.
     */
    public void stopPrint() {
        AppLog.error("打印任务：任务关闭");
        count = 0;
        TaskControl.getTaskControl().readyPrintScrip = null;
        TaskControl.getTaskControl().taskQueue[2] = -1;
        printListener = null;
        whileEnable = false;
        printResultCode = -1000;
    }
}
