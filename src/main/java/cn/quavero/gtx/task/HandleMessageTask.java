/*
 * Runs a background scheduler for Bluetooth printer tasks. A Timer polls the shared
 * TaskControl.taskQueue and starts the first slot holding 0, in the fixed order find, connect,
 * print, setting, handshake, update, auto print, stop. Results come back through two
 * OnBluetoothListener callbacks. The connection listener turns link states into messages and hands
 * read data, along with the data listener, to DataDispatcher. Both paths end in handlerToMain,
 * which passes each result to the matching task's sendToMain. init(Context) must run first, since
 * it assigns taskControl and registers the listeners with it.
 */
package cn.quavero.gtx.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.DataDispatcher;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台服务任务调度器，调度任务的切换
 */
public class HandleMessageTask {

    TaskControl taskControl;
    /**
     * Set back to true by handlerToMain after a find, connect, print, setting or update result;
     * handshake results and unknown message codes leave it unchanged.
     */
    boolean isLeisure = true;//队列空闲状态
    Context mContext;

    private void init(){
        taskControl =  TaskControl.getTaskControl();
    }

    public void init(Context context){
        AppLog.info("HandleMessageTask init");
        // Keeps the application context, so the stored reference does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        timer = new Timer();
        // The first poll runs 2000 ms after scheduling and then every 500 ms on the Timer's own
        // thread; run() dereferences taskControl on every tick, and init() assigns it just below.
        timer.schedule(new GtxTask(), 2000, 500);
        init();
        // setListener() calls taskControl.init, so it has to follow init().
        setListener();
    }
    /**
     * Each tick starts at most one task: the first slot, in the order checked, that holds 0. Slot
     * 6 (update) is checked before slot 5 (auto print), so a ready update wins over a ready auto
     * print; slots 7 and 8 are never polled here.
     */
    class GtxTask extends TimerTask {
        @Override
        public void run() {

            /* 线程轮询检查任务队列状态并执行相关任务 */
            if (taskControl.taskQueue[0] == 0) {
                /* 查找任务 */
                AppLog.info("TaskControl.FIND REDY");
                taskControl.startFindTask();
            } else if (taskControl.taskQueue[1] == 0) {
                /* 连接任务 */
                AppLog.info("TaskControl.CONNECT REDY");
                taskControl.startConnectDevice();
            } else if (taskControl.taskQueue[2] == 0) {
                /* 打印任务 */
                AppLog.info("TaskControl.PRINT REDY");
                taskControl.startPrint();

            } else if (taskControl.taskQueue[3] == 0) {
                /* 设置任务 */
                taskControl.startSetting();
            }else if (taskControl.taskQueue[4] == 0) {
                /* 握手任务 */
                taskControl.startHand();
            } else if (taskControl.taskQueue[6] == 0) {
                /* 升级任务 */
                AppLog.info("TaskControl.CONNECT "+ "UPDATE ");
                taskControl.startUpdateTask();
            } else if (taskControl.taskQueue[5] == 0) {
                /* 自动打印任务 */
                taskControl.startAutoPrint();
            } else if (taskControl.taskQueue[9] == 0) {
                AppLog.info(" TaskControl.STOP_HANDLE ");
                taskControl.stopHandle();
            }
        }
    }


    OnBluetoothListener onBluetoothListener;
    OnBluetoothListener onRecDealListener;

    Timer timer;

    /**
     * Built with the no-argument Handler constructor, so it dispatches on the Looper of the thread
     * that constructs HandleMessageTask. msg.what reuses the taskQueue slot numbers, so case 2
     * answers the print started from slot 2.
     */
    private Handler handlerToMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // While slot 7 holds anything but -1, every result is dropped here, so PrintTask and
            // SettingTask never reach the sendToMain code that resets their queue slots.
            if (taskControl.taskQueue[7] != -1) {
                AppLog.info("\n停止任务：停止向UI线程发送数据"  );
                return;
            }
            switch (msg.what) {
                case 0:
                    /* 查找任务 */
                    AppLog.info("GTX SERVICE TaskControl.FIND");
                    FindDeviceTask.getFindDeviceTask().sendToMain(msg);
                    break;
                case 1:
                    AppLog.info("GTX SERVICE "+" TaskControl.CONNECT");
                    ConnectDeviceTask.getConnectDeviceTask().sendToMain(msg);
                    /* 连接任务 */
                    break;
                case 2:
                    /* 打印任务 */
                    PrintTask.getPrintTask().sendToMain();
                    break;
                case 3:
                    /* 设置任务 */
                    SettingTask.getSettingTask().sendToMain((byte[]) msg.obj);

                    break;
                case 6:
                    /* 升级任务 */
                    UpdateFwTask.getUpdateFwTask().sendToMain((byte[]) msg.obj);
                    break;
                case 4:
                    /* 握手任务，不改变空闲状态 */
                    HandTask.getHandTask().sendToMain((byte[]) msg.obj);
                    return;
                default:
                    return;
            }
            isLeisure = true;
        }
    };

    private void setListener(){

        /** 蓝牙连接监听 */
        onBluetoothListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int state, byte[] obj) {

                // Connected (3) and connect failure (4) are posted as what=1 with arg1 of 1 or
                // -1004 for ConnectDeviceTask and are also reported to DeviceStateTask; write (8)
                // and disconnect (5) only update DeviceStateTask.
                switch (state) {
                    case 7:
                        AppLog.info("MESSAGE_READ");

                        // Raw received bytes go to DataDispatcher together with onRecDealListener,
                        // the callback whose cases below cover print, update, handshake and
                        // setting replies.
                        DataDispatcher.dispatch(onRecDealListener,obj);

                        break;
                    case 3:
                        AppLog.info("STATE_CONNECTED");
                        Message connectMsg = handlerToMain.obtainMessage(1);
                        connectMsg.arg1 = 1;
                        handlerToMain.sendMessage(connectMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(3);
                        break;
                    case 4:
                        AppLog.info("STATAE_CONNECT_FAILURE");
                        Message failureConnectMsg = handlerToMain.obtainMessage(1);
                        failureConnectMsg.arg1 = -1004;
                        handlerToMain.sendMessage(failureConnectMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(4);
                        break;
                    case 8:
                        AppLog.info(" MESSAGE_WRITE");
                        DeviceStateTask.getInstance().sendPrinterState(0,0);
                        break;
                    case 5:
                        AppLog.info("MESSAGE_DISCONNECTED");
                        DeviceStateTask.getInstance().sendBlueToothState(5);
                        break;

                }
            }
        };

        /** 蓝牙数据处理监听 */
        onRecDealListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int state, byte[] obj) {

                Message msg;
                switch (state) {
                    case 8:
                        AppLog.debug(" >>>>>  MESSAGE_PRINTER_STATES ");
                        DeviceStateTask.getInstance().sendPrinterState(0,0);
                        break;
                    case 7:
                        // The first byte becomes PrintTask's result code: 1 ends its wait loop as
                        // success and 2 restarts its timeout count, per the checks in
                        // PrintTask.print.
                        PrintTask.getPrintTask().printResultCode = obj[0];
                        break;
                    /** 数据发送过程中结果的标示与判定 */
                    case 3:
                        if(obj ==null){
                            return;
                        }
                        // Bytes 0 to 4 are all read below, so shorter replies are ignored.
                        if (obj.length < 5) {
                            return;
                        }
                        for (int i= 0;i<obj.length ; i++){
                            AppLog.debug( " element   " + obj[i]);
                        }

                        /* 判断返回结果,0x01代表打印成功 */
                        if (obj[4] != 0x01) {
                            // A status byte other than 0x01 cancels the sender, stops the wait
                            // loop in print() and sets -1004, so the print is reported as failed.
                            PrintTask.getPrintTask().interruptPrint();
                            PrintTask.getPrintTask().whileEnable = false;
                            PrintTask.getPrintTask().printResultCode = -1004;

                            AppLog.debug( "错误包号  " +(int) obj[3]);
                            return;
                        }
                        /* 判断返回的包号 */
                        if (obj[0] == obj[2] && obj[1] == obj[3]) {
                            PrintTask.getPrintTask().printResultCode = 1;

                        } else {

                            PrintTask.getPrintTask().printResultCode = -1004;
                        }
                        break;
                    case 4:			//data is bytes
                        AppLog.info(" MESSAGE_UPDATE_FW");
                        // Update, handshake and setting replies move onto handlerToMain with their
                        // bytes in msg.obj, using the task's slot number as msg.what.
                        msg = handlerToMain.obtainMessage(6);
                        msg.obj = obj;
                        handlerToMain.sendMessage(msg);
                        break;
                    /** 手动握手指令结果 */
                    case 0:
                        msg = handlerToMain.obtainMessage(4);
                        msg.obj = obj;
                        handlerToMain.sendMessage(msg);
                        break;
                    /** 设置指令结果 */
                    case 2:
                        msg = handlerToMain.obtainMessage(3);
                        msg.obj = obj;
                        handlerToMain.sendMessage(msg);
                        break;
                }
            }
        };

        // Registers the main-thread handler and the connection listener with TaskControl; this
        // needs taskControl already set by init().
        taskControl.init(mContext,handlerToMain,onBluetoothListener);
    }

    /**
     * onDestroy销毁定时器
     */

    public void onDestroy() {
        AppLog.info(" GTXService onDestroy()  ");
        if(timer != null){
            timer.cancel();
        }
        // Besides ending the polling, detaches the listener that print() and setting() install on
        // BluetoothUtil.
        BluetoothUtil.getInstance().setBluetoothListener(null);
    }

}
