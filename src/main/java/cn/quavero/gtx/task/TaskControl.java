/*
 * Schedules the Bluetooth printer's jobs through one shared instance. Each job number owns one
 * slot in taskQueue, and that slot holds LEISURE, READY or WORK. An input method checks the slots,
 * stores its arguments and listener in the ready fields and marks its slot READY. The matching
 * start method marks the slot WORK and passes those stored values to the task singleton. The stop
 * methods call stop on every task whose slot is not LEISURE, and init must run first so that the
 * start calls get a context, a handler and the data listener.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.listener.OnUpdateFwListener;
import cn.quavero.gtx.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class TaskControl {

    //任务进展状态
    static final int LEISURE = -1;  //空闲
    /**
     * READY means the input method has stored the job's arguments but the job has not been
     * started.
     */
    static final int READY = 0;     //准备执行
    static final int WORK = 1;      //正在执行

    //任务编号      ==============   对应 taskQueue 列表
    static final int FIND = 0;      //0.扫描
    /**
     * Each job number is also its index into taskQueue, so taskQueue[CONNECT] is slot 1.
     */
    static final int CONNECT = 1;   //1.连接
    static final int PRINT = 2;     //2.打印
    static final int SETTING = 3;   //3.设置
    static final int HANDLE = 4;    //4.握手
    static final int AUTO_PRINT = 5; //5.自动打印

    static final int UPDATE = 6;    //6.固件升级
    static final int STOP_ALL_TASK = 7; //7.停止所有任务，如果在扫描，停止扫描
    static final int STOP_FIND = 8; //8.停止扫描
    static final int STOP_HANDLE = 9; //9.停止握手


    /**
     * These listeners are saved by the input methods and handed to the task singletons only when
     * the matching start method runs.
     */
    OnCodeListener settingListener;
    OnCodeListener printListener;
    OnCodeListener connectDeviceListener;

    OnDeviceInfoListener handListener;
    OnBluetoothFindListener findListener;
    OnUpdateFwListener updateListener;
    OnBluetoothListener listenerBluetoothInService; //蓝牙数据监听

    Handler handler;
    Context mContext;

    //准备中的数据
    int[] readySetting = new int[2];
    /**
     * Built by inputPrintTask and read by startPrint, so a later inputPrintTask replaces it if
     * printing has not started yet.
     */
    GTXScrip readyPrintScrip;
    BluetoothDevice readyConnectDevice;
    /**
     * inputAutoScrip appends to this list, and startAutoPrint only ever starts its first element.
     */
    List<GTXScrip> readyPrintScrips = new ArrayList<GTXScrip>();
    boolean isDeviceInfo;

    //更新固件参数
    int fwNewversion;
    String downFwUrl;


    static TaskControl taskControl;
    /**
     * There are ten slots, one for each job number from FIND (0) to STOP_HANDLE (9), and all of
     * them start out idle.
     */
    int[] taskQueue = new int[]{LEISURE, LEISURE, LEISURE, LEISURE, LEISURE, LEISURE, LEISURE, LEISURE, LEISURE, LEISURE};


    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static TaskControl getTaskControl() {
        if (taskControl == null)
            taskControl = new TaskControl();
        return taskControl;
    }

    /**
     * 除等待任务本身及扫描、打印、自动打印、停止所有任务外，其余任务是否都空闲
     *
     * @param waitTaskName 等待执行的任务编号
     * @return 其余任务都空闲时返回 true
     */
    private boolean otherTaskLeisure(int waitTaskName) {

        for (int i = 0; i < taskQueue.length; i++) {
            if (taskQueue[i] != LEISURE) {
                // The waiting job's own slot is skipped, and so are the stop-all, auto-print,
                // print and find slots. For example, with CONNECT at READY, otherTaskLeisure(FIND)
                // returns false at i = 1.
                if (i == waitTaskName || i == STOP_ALL_TASK || i == AUTO_PRINT || i == PRINT || i == FIND)
                    continue;
                AppLog.error("任务调度：其它任务在执行，任务编号=" + i + ", 等待任务编号=" + waitTaskName);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断所有任务是否都是空闲状态
     */
    public boolean allTaskLeisure() {
        // Unlike otherTaskLeisure, this check skips no slot, so even a READY auto-print job counts
        // as busy.
        for (int i = 0; i < taskQueue.length; i++) {
            if (taskQueue[i] != LEISURE)
                return false;
        }
        return true;
    }

    /**
     * 首次初始化调用
     */
    public void init(Context context, Handler handler, OnBluetoothListener listenerBluetoothInService) {
        this.mContext = context;
        this.handler = handler;
        this.listenerBluetoothInService = listenerBluetoothInService;
    }

    /**
     * 输入发送自动打印
     *
     * @param gtxScrip
     */
    public void inputAutoScrip(GTXScrip gtxScrip) {
        AppLog.info("\n任务调度：创建自动打印任务成功");
        readyPrintScrips.add(gtxScrip);
        // There is no busy check here, so the slot is set back to READY even while an auto print
        // is at WORK.
        taskQueue[AUTO_PRINT] = READY;
    }

    /**
     * 输入并调度连接任务
     *
     * @param device
     */
    public void inputConnectTask(BluetoothDevice device, OnCodeListener listener) {
        if (taskQueue[CONNECT] == WORK) {
            AppLog.error("\n任务调度：创建连接任务失败，当前正在连接");
            return;
        }
        // FIND is passed, so the CONNECT slot itself is still checked. A second connect request
        // while the first is only READY is therefore rejected here.
        if (!otherTaskLeisure(FIND))
            return;

        AppLog.info("\n任务调度：创建连接任务成功");
        taskQueue[CONNECT] = READY;
        readyConnectDevice = device;
        this.connectDeviceListener = listener;
    }

    /**
     * 输入并调度搜索任务
     */
    public void inputFindTask(OnBluetoothFindListener findListener) {
        if (!otherTaskLeisure(FIND))
            return;

        // When a search is already running, it is stopped first so that the new request replaces
        // it with a new listener.
        if (taskQueue[FIND] == WORK) {
            AppLog.info("\n任务调度：创建搜索任务，强制关闭当前搜索任务");
            FindDeviceTask.getFindDeviceTask().stopFindDevice(true);
        }
        taskQueue[FIND] = READY;
        this.findListener = findListener;
        AppLog.info("\n任务调度：创建搜索任务完成");
    }

    /**
     * 输入并调度握手任务
     */
    public void inputHandTask(boolean isDeviceInfo, OnDeviceInfoListener listener) {
        // isDeviceInfo is stored before the busy check, so it is overwritten even when the request
        // is rejected.
        this.isDeviceInfo = isDeviceInfo;
        if (taskQueue[HANDLE] == WORK) {
            AppLog.error("\n任务调度：创建握手任务失败，当前正在握手");
            return;
        }
        AppLog.info("\n任务调度：创建握手任务成功");
        taskQueue[HANDLE] = READY;
        this.handListener = listener;
    }

    /**
     * 输入并调度打印任务
     *
     * @param scripElement
     */
    public void inputPrintTask(GTXScripElement scripElement, OnCodeListener listener) {
        // A single element is wrapped in a one-item list so that it follows the list overload's
        // path.
        List<GTXScripElement> scripElementList = new ArrayList<>();
        scripElementList.add(scripElement);
        inputPrintTask(scripElementList, listener);
    }

    public boolean inputPrintTask(List<GTXScripElement> scripElements, OnCodeListener listener) {
        AppLog.info("inputPrintTask");
        if (taskQueue[PRINT] == WORK) {
            AppLog.error("\n任务调度：创建打印任务失败，当前正在打印");
            return false;
        }
        AppLog.info("\n任务调度：创建打印任务成功");
        taskQueue[PRINT] = READY;
        // The job is wrapped in a script with id -1 and an empty name.
        readyPrintScrip = new GTXScrip(-1L, "", scripElements);
        this.printListener = listener;
        return true;
    }

    /**
     * 输入并调度设置任务
     *
     * @param setType 设置类型
     * @param value   设置参数
     */
    public void inputSettingTask(int setType, int value, OnCodeListener listener) {
        // The SETTING slot is skipped by otherTaskLeisure, so a busy SETTING slot is caught by the
        // next check.
        if(!otherTaskLeisure(SETTING))
            return ;
        if (taskQueue[SETTING] == WORK) {
            AppLog.error("\n任务调度：创建设置任务失败，当前正在设置");
            return;
        }
        AppLog.info("\n任务调度：创建设置任务成功");
        taskQueue[SETTING] = READY;
        settingListener = listener;
        // Index 0 holds the setting type and index 1 holds its value. The whole array is passed to
        // SettingTask.
        readySetting[0] = setType;
        readySetting[1] = value;
    }

    /**
     * 输入并调度停止所有任务，回到闲置状态
     */
    public void inputStopAllTask() {
        AppLog.debug("  inputStopAllTask  ");
        if (taskQueue[STOP_ALL_TASK] == WORK) {
            AppLog.error("\n任务调度：创建停止任务失败，当前正在停止");
            return;
        }
        AppLog.info("\n任务调度：创建停止任务成功");
        taskQueue[STOP_ALL_TASK] = READY;
        // A stop request does not wait in READY. It runs at once.
        startStopAllTask();
    }


    public void inputStopFindTask() {
        if (taskQueue[STOP_FIND] == WORK) {
            AppLog.error("\n任务调度：创建停止任务失败，当前正在停止");
            return;
        }
        AppLog.info("\n任务调度：创建停止任务成功");
        taskQueue[STOP_FIND] = READY;
        stopFindTask();
    }

    public void inputStopHandle() {
        // No slot is marked for this stop, even though STOP_HANDLE has its own slot.
        stopHandle();
    }

    /**
     * 输入并调度固件更新任务
     *
     * @param downFwUrl
     * @param fwNewversion
     * @param Listener
     */
    public void inputUpdateTask(String downFwUrl, int fwNewversion, OnUpdateFwListener Listener) {

        if (!otherTaskLeisure(UPDATE)) {
            return;
        }

        if (taskQueue[UPDATE] == WORK) {
            AppLog.error("\n任务调度：创建更新任务失败，当前正在更新");
            return;
        }
        AppLog.info("\n任务调度：创建更新任务成功");
        taskQueue[UPDATE] = READY;
        this.fwNewversion = fwNewversion;
        this.downFwUrl = downFwUrl;
        updateListener = Listener;
    }


    /**
     * 启动自动打印
     */
    public void startAutoPrint() {
        AppLog.info("\n任务调度：启动自动打印任务");
        // With an empty list, nothing starts and the AUTO_PRINT slot keeps its current state.
        if (readyPrintScrips.size() > 0) {
            taskQueue[AUTO_PRINT] = WORK;
            AutoPrintTask.getAutoPrintTask().startAutoPrint(readyPrintScrips.get(0));
        }
    }

    /**
     * 启动连接任务
     */
    public void startConnectDevice() {
        // If FIND is at WORK and CONNECT at READY, both the search and the connection are stopped
        // before the new connect begins.
        if (taskQueue[FIND] != LEISURE)
            startStopAllTask();
        AppLog.info("\n任务调度：启动连接任务");
        taskQueue[CONNECT] = WORK;
        // The device and listener come from inputConnectTask. If that method was never called,
        // they may be null.
        ConnectDeviceTask.getConnectDeviceTask().connectDevice(readyConnectDevice, connectDeviceListener, listenerBluetoothInService);
    }


    /**
     * 启动搜索任务
     */
    public void startFindTask() {

        AppLog.info("\n任务调度：启动搜索任务");
        taskQueue[FIND] = WORK;
        // mContext and handler are set by init, so init must run before this call.
        FindDeviceTask.getFindDeviceTask().startFindDevice(mContext, handler, findListener);
    }

    /**
     * 启动握手任务
     */
    public void startHand() {
        AppLog.info("\n任务调度：启动握手任务");
        taskQueue[HANDLE] = WORK;

        HandTask.getHandTask().hand(isDeviceInfo, handler, handListener, listenerBluetoothInService);
    }

    /**
     * 启动打印任务
     */
    public void startPrint() {
        AppLog.info("\n任务调度：启动打印任务");
        taskQueue[PRINT] = WORK;
        PrintTask.getPrintTask().print(readyPrintScrip, handler, printListener, listenerBluetoothInService);
    }

    /**
     * 启动设置任务
     */
    public void startSetting() {
        AppLog.info("\n任务调度：启动设置任务");
        taskQueue[SETTING] = WORK;
        SettingTask.getSettingTask().setting(readySetting, handler, settingListener, listenerBluetoothInService);
    }

    /**
     * 启动停止任务
     */
    public void startStopAllTask() {
        AppLog.info("\n任务调度：启动停止任务");
        // This slot is at WORK only while this method runs. The other slots are not reset to
        // LEISURE here.
        taskQueue[STOP_ALL_TASK] = WORK;
        //停止所有相关任务
        if (taskQueue[FIND] != LEISURE)
            FindDeviceTask.getFindDeviceTask().stopFindDevice(true);
        if (taskQueue[CONNECT] != LEISURE)
            ConnectDeviceTask.getConnectDeviceTask().stopConnect();
        if (taskQueue[PRINT] != LEISURE)
            PrintTask.getPrintTask().stopPrint();
        if (taskQueue[SETTING] != LEISURE)
            SettingTask.getSettingTask().stopSetting();
        if (taskQueue[HANDLE] != LEISURE)
            HandTask.getHandTask().stopHand();
        if (taskQueue[UPDATE] != LEISURE)
            UpdateFwTask.getUpdateFwTask().stopUpdate();
        // The stop calls above are all made before the slot returns to idle, so another stop-all
        // request during them fails at inputStopAllTask.
        taskQueue[STOP_ALL_TASK] = LEISURE;
        AppLog.info("\n所有任务停止完毕");
    }

    /**
     * 启动固件更新任务
     */
    public void startUpdateTask() {
        AppLog.info("\n任务调度：启动更新任务");
        taskQueue[UPDATE] = WORK;
        // The URL and version come from inputUpdateTask.
        UpdateFwTask.getUpdateFwTask().startUpdate(mContext, downFwUrl, fwNewversion, handler, updateListener, listenerBluetoothInService);
    }

    public void stopFindTask() {
        AppLog.info("\n任务调度：启动停止搜索任务");
        // This slot works like STOP_ALL_TASK: it is at WORK only while the method runs and only
        // the search is stopped.
        taskQueue[STOP_FIND] = WORK;
        if (taskQueue[FIND] != LEISURE)
            FindDeviceTask.getFindDeviceTask().stopFindDevice(true);
        taskQueue[STOP_FIND] = LEISURE;
        AppLog.info("\n任务调度：启动停止搜索任务成功");
    }

    public void stopHandle() {
        // Stopping happens only when the HANDLE slot is READY or WORK.
        if (taskQueue[HANDLE] != LEISURE)
            HandTask.getHandTask().stopHand();
    }
}
