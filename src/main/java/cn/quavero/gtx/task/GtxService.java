/*
 * Android service that hosts the printer task scheduler and routes Bluetooth traffic to the task
 * objects. onCreate starts a Timer that waits 2 s and then runs GtxTask every 500 ms; each run
 * starts the first TaskControl.taskQueue slot found equal to 0, in a fixed priority order.
 * Connection events and raw data arrive at onBluetoothListener, which is handed to
 * taskControl.init. Data goes through DataDispatcher to onRecDealListener, which either posts a
 * message to handlerToMain or writes PrintTask.printResultCode directly. handlerToMain passes each
 * message to the matching task's sendToMain unless taskQueue[7] is not -1. On API 26 and above the
 * service runs in the foreground.
 */
package cn.quavero.gtx.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.util.AppLog;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.DataDispatcher;

import java.util.Timer;
import java.util.TimerTask;

public class GtxService extends Service {
    OnBluetoothListener onBluetoothListener;
    OnBluetoothListener onRecDealListener;
    Timer timer;
    Context mContext;
    TaskControl taskControl;
    boolean isLeisure = true;



    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the service.
     * Timer-thread and Bluetooth callbacks reach the task objects' sendToMain methods only through
     * this handler.
     */
    private Handler handlerToMain = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Any value other than -1 in slot 7 drops every message of every kind.
            if (taskControl.taskQueue[7] != -1) {
                AppLog.info("\n停止任务：停止向UI线程发送数据");
                return;
            }

            // The what codes match the posts in this service: 0 from FindDeviceTask, 1 from
            // connection events, and 3, 4 and 6 from onRecDealListener.
            switch (msg.what) {

                case 1: // connect
                    AppLog.info("GTX SERVICE  TaskControl.CONNECT");
                    ConnectDeviceTask.getConnectDeviceTask().sendToMain(msg);
                    break;
                case 0: // find
                    AppLog.info("GTX SERVICE TaskControl.FIND");
                    FindDeviceTask.getFindDeviceTask().sendToMain(msg);
                    break;
                case 2: // print

                    PrintTask.getPrintTask().sendToMain();
                    break;
                case 3: // setting

                    SettingTask.getSettingTask().sendToMain((byte[]) msg.obj);
                    break;
                case 4: // hand, leaves isLeisure unchanged

                    HandTask.getHandTask().sendToMain((byte[]) msg.obj);
                    return;
                case 6: // firmware update

                    UpdateFwTask.getUpdateFwTask().sendToMain((byte[]) msg.obj);
                    break;
                default:
                    return;
            }
            // Reached after cases 0, 1, 2, 3 and 6; the hand case and unknown codes return before
            // this line.
            isLeisure = true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info("Service onCreate");
        mContext = getApplicationContext();
        timer = new Timer();
        // Runs GtxTask on the Timer's own background thread, first after 2000 ms and then every
        // 500 ms. The delay means taskControl is already assigned by init() below when the first
        // run happens.
        timer.schedule(new GtxTask(), 2000, 500);

        // init must come before setListener, because setListener ends by calling taskControl.init.
        init();
        setListener();
        createNotification();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        AppLog.info(" GTXService onDestroy()  ");

        // Cancelling the timer stops further polling, and clearing the Bluetooth listener keeps
        // callbacks from posting to this destroyed service's handler.
        if (timer != null) {
            timer.cancel();
        }
        BluetoothUtil.getInstance().setBluetoothListener(null);

    }

    private void createNotification() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Below API 26 no channel is created and the service does not enter the foreground.
            // The process id is used as the notification id.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, " ", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notificationCompat = new Notification.Builder(this, CHANNEL_ID).build();
            startForeground(Process.myPid(), notificationCompat);
        }

    }
    private static final String CHANNEL_ID = "GUGU_STUDY";

    private void init() {
        taskControl = TaskControl.getTaskControl();
    }

    private void setListener() {

        onBluetoothListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int wicht, byte[] datas) {

                switch (wicht) {
                    case 3: // connected
                        AppLog.info("设备连接成功");
                        // Both connection outcomes use what=1 and go to
                        // ConnectDeviceTask.sendToMain: arg1 1 for connected, -1004 for failed.
                        Message connectedMsg = handlerToMain.obtainMessage(1);
                        connectedMsg.arg1 = 1;
                        handlerToMain.sendMessage(connectedMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(3);
                        break;
                    case 4: // connection failed
                        AppLog.info("设备连接失败");

                        Message failedMsg = handlerToMain.obtainMessage(1);
                        failedMsg.arg1 = -1004;
                        handlerToMain.sendMessage(failedMsg);
                        DeviceStateTask.getInstance().sendBlueToothState(4);
                        break;
                    case 5: // disconnected
                        AppLog.info("设备连接断开");
                        DeviceStateTask.getInstance().sendBlueToothState(5);
                        break;
                    case 8: // write
                    case 7: // read
                        AppLog.info(wicht == 7 ? "MESSAGE_READ" : " MESSAGE_WRITE");
                        // Read and write events both hand the raw bytes to DataDispatcher, which
                        // reports the decoded reply kind to onRecDealListener.
                        DataDispatcher.dispatch(onRecDealListener, datas);
                        break;
                }
            }

        };

        onRecDealListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int wicht, byte[] datas) {

                Message msg;
                switch (wicht) {
                    case 0: // hand

                        msg = handlerToMain.obtainMessage(4);
                        msg.obj = datas;
                        handlerToMain.sendMessage(msg);
                        break;
                    case 2: // setting

                        msg = handlerToMain.obtainMessage(3);
                        msg.obj = datas;
                        handlerToMain.sendMessage(msg);
                        break;
                    case 3: // handshake check
                        // A reply of fewer than 5 bytes, or null, leaves printResultCode
                        // unchanged.
                        if (datas == null || datas.length < 5) {
                            return;
                        }
                        // Success needs bytes 0 and 1 to repeat as bytes 2 and 3, with byte 4
                        // equal to 1. For example {5,7,5,7,1} gives 1, and {5,7,5,8,1} gives
                        // -1004.
                        if (datas[0] == datas[2] && datas[1] == datas[3] && datas[4] == 1) {

                            PrintTask.getPrintTask().printResultCode = 1;
                        } else {

                            PrintTask.getPrintTask().printResultCode = -1004;
                        }
                        break;
                    case 4: // firmware update
                        AppLog.info(" MESSAGE_UPDATE_FW");
                        msg = handlerToMain.obtainMessage(6);
                        msg.obj = datas;
                        handlerToMain.sendMessage(msg);
                        break;
                    case 7: // print result
                        // The first byte is stored sign-extended, so a byte above 127 becomes a
                        // negative code.
                        PrintTask.getPrintTask().printResultCode = datas[0];
                        break;
                }
            }

        };

        taskControl.init(mContext, handlerToMain, onBluetoothListener);
    }


    /**
     * Starts at most one task per tick, checking slots in the order 0, 1, 2, 3, 4, 6, 5, 9. A slot
     * equal to 0 blocks every slot after it until its task moves it off 0.
     */
    class GtxTask extends TimerTask {

        @Override
        public void run() {

            if (taskControl.taskQueue[0] == 0) {
                AppLog.info("TaskControl.FIND REDY");
                taskControl.startFindTask();
            } else if (taskControl.taskQueue[1] == 0) {
                AppLog.info("TaskControl.CONNECT REDY");
                taskControl.startConnectDevice();

            } else if (taskControl.taskQueue[2] == 0) {
                AppLog.info("TaskControl.PRINT REDY");
                taskControl.startPrint();

            } else if (taskControl.taskQueue[3] == 0) {
                taskControl.startSetting();

            } else if (taskControl.taskQueue[4] == 0) {
                taskControl.startHand();

            } else if (taskControl.taskQueue[6] == 0) {
                AppLog.info(" 》》》》》》》》》TaskControl.CONNECT UPDATE>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                taskControl.startUpdateTask();
            } else if (taskControl.taskQueue[5] == 0) {
                taskControl.startAutoPrint();
            } else if (taskControl.taskQueue[9] == 0) {
                AppLog.info(" TaskControl.STOP_HANDLE ");
                taskControl.stopHandle();
            }
        }
    }


}
