/*
 * Abstract MVP activity that connects a Bluetooth smart pen and draws its strokes into a
 * PenTrajectoryView supplied by the subclass. It also rescales that view's point events into
 * touches on a second subclass view. onCreate builds the service callback, pen service and
 * scanner, and onResume binds the pen service once storage permissions are granted.
 * onServiceConnected then stores the remote service, registers the callback and calls
 * syncDeviceState, which sets the output options, device type and scale factors. scanDevices and
 * connectPen keep their listeners in fields that the scan and state callbacks feed, and onDestroy
 * exits pen modes, unregisters, unbinds and disposes the board.
 */
package com.welratro.arl.ui.live.robot;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.renrador.model.entity.DeviceEntity;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.model.symbol.RenraDorDeviceRotationAngle;
import cn.renrador.model.symbol.RenraDorPointScaleMode;
import cn.renrador.pen.IRemoteRobotService;
import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.callback.OnUiCallback;
import cn.renrador.pen.callback.RenraDorServiceCallback;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.scan.RobotScanCallback;
import cn.renrador.pen.scan.RobotScannerCompat;
import cn.renrador.views.utils.PointAndW;
import cn.renrador.views.widget.PenTrajectoryView;

import com.welratro.arl.R;
import com.elrerel.app.base.BaseMvpActivity;
import com.elrerel.app.base.BasePresenter;
import com.elrerel.app.base.BaseView;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.welratro.arl.util.Logger;
import com.elrerel.app.util.ToastUtils2;

import java.lang.ref.WeakReference;

public abstract class RenraDorActivity<V extends BaseView,T extends BasePresenter<V>> extends BaseMvpActivity<V, T> implements ServiceConnection, OnUiCallback, PenTrajectoryView.PenTrajectoryInterface {

    /**
     * Null until onServiceConnected stores the bound interface; every use checks it first, either
     * through getRemoteService or directly.
     */
    private IRemoteRobotService remoteService;
    private RenraDorService penService;
    private RenraDorServiceCallback serviceCallback;
    private RobotScannerCompat scanner;
    private RobotScanCallback scanCallback;

    /**
     * Nonzero means eraser mode: every pen point callback drops its points while getIsRubber is
     * not 0.
     */
    protected int rubberState;
    /**
     * Eraser width that getIsPenRubber reports while rubberState is nonzero.
     */
    protected float rubberPenWidth = 50;

    // 画笔笔迹文件
    private String noteKey = "tmp";
    /**
     * Starts as P1 and changes only in syncDeviceState, when the connected device's type differs
     * from the trajectory view's frame type; the same step sets noteKey to "tmp_" plus the type
     * name and picks the scale factors.
     */
    private DeviceType deviceType = DeviceType.P1;

    /**
     * Screen position of the trajectory view, refreshed in onResume and on window focus; only
     * index 1, the y value, is used, as the vertical offset in onEvent.
     */
    private final int[] screenLocation = new int[2];

    /**
     * Divisors that shrink trajectory-view coordinates into touch-target coordinates in onEvent;
     * syncDeviceState sets 9 and 9 for device idents containing J7M or T7, and 15 and 18
     * otherwise.
     */
    private int scaleX = 15;
    private int scaleY = 18;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are built before onResume can bind or scan, because bindPenService and
        // scanDevices use them without null checks.
        serviceCallback = new RenraDorServiceCallback(this);
        penService = new RenraDorServiceImpl(this);
        scanCallback = new ScanCallback<>(this);//用来存储扫描蓝牙输出的相关信息
        scanner = new RobotScannerCompat(scanCallback);
    }

    /**
     * Set by scanDevices and kept for later results; scan hits reach it wrapped in a DeviceEntity,
     * and it gets null when Bluetooth or permissions are refused.
     */
    private DeviceListener deviceListener;

    /**
     * Maps a slider value to a width by subtracting 50, with a floor of 5: 80 gives 30, 56 gives
     * 6, and anything up to 55 gives 5.
     */
    public float adjustWidth(int progress) {
        int offset = 50;

        if (progress - offset <= 5) {
            return (5);
        }
        return progress - offset;
    }

    // =============================================================================================
    // 连接相关
    // =============================================================================================
    public void bindPenService() {

        // Binds only when both storage permissions are already held; otherwise nothing is
        // requested here and remoteService stays null until a later call succeeds. Called on every
        // onResume and after a granted Bluetooth permission request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            penService.bindRenraDorService(this, this);
        }
    }

    // =============================================================================================
    // 设备相关
    // =============================================================================================



    public void syncDeviceState() {

        // Without a bound service, only the draw area is reset.
        if (getRemoteService() != null) {

            try {
                // Turns optimal-point reporting off; onServiceConnected enables it and then calls
                // this method, so it ends up off after every connect.
                getRemoteService().changeReportOptimalPoint(false);
                // Asks the service to output points rotated by 180 degrees with the fit-center
                // scale mode; the zeros fill the remaining parameters.
                remoteService.setOuputPointParameter(0, RenraDorDeviceRotationAngle.ANGLE_180.value,0,0,RenraDorPointScaleMode.FIT_CENTER.value);
                RobotDevice robotDevice = getRemoteService().getConnectedDevice();
                if (robotDevice != null) {
                    // This local shadows the field; the field is assigned below only when the
                    // trajectory view exists and its frame device type differs.
                    DeviceType deviceType = DeviceType.toDeviceType(robotDevice.getDeviceVersion());
                    if (getTrajectoryView() != null && getTrajectoryView().getFrameSizeObject().getDeviceType() != deviceType) {
                        this.deviceType = deviceType;
                        noteKey = "tmp_"+this.deviceType.name();
                        // && binds tighter than ||, so each half carries its own null check; J7M
                        // and T7 idents get 9 by 9, every other type 15 by 18.
                        if (deviceType != null && deviceType.getDeviceIdent().contains("J7M") || deviceType != null && deviceType.getDeviceIdent().contains("T7")) {
                            scaleX = 9;
                            scaleY = 9;
                        } else {
                            scaleX = 15;
                            scaleY = 18;
                        }
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Runs even with no service or device, so the board is laid out again on every sync.
        if (getTrajectoryView() != null) {
            getTrajectoryView().initDrawArea();
        }
    }

    public void clearBoard() {
        if (getTrajectoryView() != null) {
            getTrajectoryView().cleanScreen();
        }
    }

    /**
     * Does nothing when the service is not bound; a RemoteException is only printed.
     */
    public void disconnectPen() {
        if (getRemoteService() != null) {
            try {
                getRemoteService().disconnectDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static nested class that holds the activity through a WeakReference, so the scanner does not
     * keep a destroyed activity reachable; results that arrive after the activity is collected are
     * dropped.
     */
    static class ScanCallback<V extends BaseView,T extends BasePresenter<V>> extends RobotScanCallback {

        WeakReference<RenraDorActivity<V,T>> activityRef;

        public ScanCallback(RenraDorActivity<V, T> activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(BluetoothDevice bluetoothDevice, int i, boolean b) {
            RenraDorActivity renraDorActivity = activityRef.get();
            if (renraDorActivity != null) {
                renraDorActivity.onDeviceFound(bluetoothDevice);
            }
        }

        /**
         * Shows the failure toast even when the activity is gone, since it never reads
         * activityRef.
         */
        @Override
        public void onFailed(int i) {
            ToastUtils2.show("连接异常");
        }

    }

    /**
     * Results are lost when no listener is set, because only scanDevices stores one.
     */
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        if (deviceListener != null) {
            deviceListener.onDeviceFound(new DeviceEntity(bluetoothDevice));
        }
    }

    /**
     * Stores the listener before any check, so the enable-Bluetooth and permission outcomes below
     * can report to it.
     */
    public void scanDevices(DeviceListener callback) {

        deviceListener = callback;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            showToast2("对不起，您的设备不支持蓝牙");
        } else if (!bluetoothAdapter.isEnabled()) {
            // With Bluetooth off, asks the user to enable it. The callback starts the scan only if
            // the adapter is enabled afterwards; otherwise it toasts and sends null to the
            // listener. The method then returns without checking permissions.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            launchForResult(enableBtIntent, result -> {
                if (bluetoothAdapter.isEnabled()) {
                    scanner.startScan();
                } else {
                    showToast2("请开启蓝牙");
                    if (deviceListener != null) {
                        deviceListener.onDeviceFound(null);
                    }
                }
                return null;
            });
            return;
        }

        // Requests the scan permissions with code 10, which onRequestPermissionsResult matches;
        // when both are already held, scanning starts only if a non-null listener was passed.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 10);
        } else if (deviceListener != null) {
            scanner.startScan();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needs both grants, in the order Bluetooth admin then coarse location; on success it
        // calls bindPenService and then starts the scan. Any other
        // request code, fewer than two results or a denial goes to the else branch, which toasts
        // and sends null to the listener.
        if (requestCode == 10 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            bindPenService();
            scanner.startScan();
        } else {
            showToast2("请开启蓝牙权限");
            if (deviceListener != null) {
                deviceListener.onDeviceFound(null);
            }
        }
    }

    /**
     * 停止扫描
     */
    private void stopScanning(){
        if (scanner != null) {
            scanner.stopScan();
        }
    }

    /**
     * Set by connectPen; onStateChanged forwards every service state to it.
     */
    private StateListener stateListener;

    /**
     * Connects only when the service is bound and no device is connected yet; otherwise the user
     * gets a toast and no connect is attempted, though the listener is stored either way.
     */
    public void connectPen(String macAddress, StateListener listener) {
        stateListener = listener;
        try {
            if (getRemoteService() != null) {
                if (getRemoteService().getConnectedDevice() == null) {
                    Log.e("test", "开始链接:" + macAddress);
                    getRemoteService().connectDevice(macAddress);
                } else {
                    this.showToast2("先断开当前设备");
                }
            } else {
                ToastUtils2.show("服务未启动");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteService != null) {

            try {
                // Leaves the pen's current mode before unregistering: 0x0a is answered with
                // exitSyncMode and 6 with exitOTA, and any other mode is left as is.
                byte state = remoteService.getCurrentMode();
                if (state == 0x0a) {
                    remoteService.exitSyncMode();
                } else if (state == 6) {
                    remoteService.exitOTA();
                }
                remoteService.unRegistCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Kept in its own try so that a RemoteException above does not skip unlinking the
            // death recipient registered in onServiceConnected.
            try {
                remoteService.asBinder().unlinkToDeath(serviceCallback, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {


            // Unbinds the connection made in bindPenService, then destroys the callback; a
            // failure in either is only printed.
            if (penService != null) {
                penService.unBindRenraDorService(this, this);
            }
            if (serviceCallback != null) {
                serviceCallback.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears and disposes the board, then stops any running scan.
        if (getTrajectoryView() != null) {
            getTrajectoryView().cleanScreen();
            getTrajectoryView().dispose();
        }
        stopScanning();

    }

    /**
     * Receives every state value from onStateChanged with its accompanying string, including
     * states the activity does not handle itself.
     */
    public interface StateListener {
        void onStateChanged(int state, String macAddress);
    }

    /**
     * Gets null in place of a device when Bluetooth stays off or permissions are refused.
     */
    public interface DeviceListener {
        void onDeviceFound(DeviceEntity bluetoothDevice);
    }

    // =============================================================================================
    // Getter
    // =============================================================================================

    @Override
    public long getCurrUserId() {
        // Always 0.
        return 0;
    }

    /**
     * 设备名称
     *
     * @return 设备名称（用于文件保存名称）
     */
    @Override
    public String getNoteKey() {
        return noteKey;
    }

    /**
     * 获取画笔颜色
     *
     * @return 画笔颜色（Color）
     */
    @Override
    public int getPenColor() {
        // 0 is Color.TRANSPARENT as an ARGB int.
        return 0;
    }

    /**
     * 获取笔迹宽度自适应方案开关状态
     *
     * @return true：打开，false：关闭
     */
    @Override
    public boolean getIsPressure() {
        return true;
    }

    /**
     * 选择的设备类型
     *
     * @return 设备类型
     */
    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public String getNewNoteName() {
        // Formats the current time to minute precision, so two notes named within the same minute
        // get the same name.
        return DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmm");
    }

    /**
     * 获取橡皮状态
     */
    @Override
    public float getIsRubber() {
        // Returns the int rubberState as a float; the pen point callbacks compare it with 0.0f.
        return rubberState;
    }

    /**
     * 获取是否使用过橡皮（获取当前的橡皮宽度）
     *
     * @return 当前橡皮宽度
     */

    @Override
    public float getIsPenRubber() {
        // Example: rubberState 1 gives rubberPenWidth, 50 by default, while rubberState 0 gives 0.
        return getIsRubber() != 0 ? rubberPenWidth : 0;
    }

    @Override
    public boolean getUnlimitHorizontal() {
        return false;
    }

    /**
     * 是否横屏
     */
    @Override
    public boolean getIsHorizontal() {
        int currentOrientation = getResources().getConfiguration().orientation;
        return currentOrientation == Configuration.ORIENTATION_LANDSCAPE; //横屏
    }


    @Override
    public boolean getIsOriginTopLeft() {
        return false;
    }

    /**
     * Null until onServiceConnected runs.
     */
    public IRemoteRobotService getRemoteService() {
        return remoteService;
    }

    /**
     * This and the following empty overrides ignore their events: sync passwords, data reporting,
     * device data cleaning, sleep time, memory size, firmware and module updates, battery,
     * pressure checks, paper angle, key events and similar. None is final, so subclasses can
     * override them.
     */
    @Override
    public void startSyncNoteWithPassWord(String password) {

    }

    @Override
    public void startSyncNoteWithPassWordCallBack(int state) {

    }

    @Override
    public void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassWord) {

    }

    @Override
    public void onSetSyncPassWordWithOldPasswordCallback(int state) {

    }

    @Override
    public void requetSleepTimeCallBack(int time) {

    }

    @Override
    public void closeReportedData() {

    }

    @Override
    public void closeReportedDataCallBack(int state) {

    }

    @Override
    public void opneReportedData() {

    }

    @Override
    public void opneReportedDataCallBack(int state) {

    }

    @Override
    public void cleanDeviceDataWithType(int type) {

    }

    @Override
    public void cleanDeviceDataWithTypeCallBack(int state) {

    }

    @Override
    public void requetMemorySizeCallBack(int size) {

    }

    @Override
    public void reportProtectInfo(String info) {

    }

    @Override
    public void onUpdateFirmwareProgress(int state, int progress, String deviceVersion) {

    }


    @Override
    public void onUpdateBattery(int power) {

    }

    @Override
    public void onUpdateFirmwareFinished() {

    }

    @Override
    public void onCheckModuleUpdate() {

    }

    @Override
    public void onCheckModuleUpdateFinish(byte[] bytes) {

    }

    @Override
    public void onUpdateModuleFinished() {

    }

    @Override
    public void onPenServiceError(String s) {

    }

    @Override
    public void onSupportPenPressureCheck(boolean b) {

    }

    @Override
    public void onCheckPressurePen() {

    }

    @Override
    public void onCheckPressureFinish(int i) {

    }

    @Override
    public void onCheckPressureing() {

    }

    @Override
    public void onPaperAngle(int i) {

    }

    @Override
    public void onTouchOutPoint(float v, float v1, int i, byte b, int i1) {

    }

    @Override
    public void onRobotKeyEvent(int i) {

    }


    /**
     * Receives the rescaled touch events built in onEvent; returning null drops them.
     */
    public abstract View getTouchTarget();

    /**
     * May return null; every method here checks before using it, so pen drawing and board setup
     * are skipped while it does.
     */
    public abstract PenTrajectoryView getTrajectoryView();

    @Override
    public boolean onEvent(PenTrajectoryView.BoardEvent Event, Object data) {
        float rx, ry;
        // BOARD_AREA_COMPLETE begins a new block on the board; every event then falls through to
        // the point handling below.
        switch (Event) {
            case BOARD_AREA_COMPLETE: {
                if (getTrajectoryView() != null) {
                    this.getTrajectoryView().beginBlock();
                }
                break;
            }
        }
        // Point data is replayed as a touch on getTouchTarget. Example with the default scales: x
        // 300, y 500 and a view top of 140 give rx 300/15 = 20 and ry (500-140)/18 = 20. Only the
        // y offset is removed; x is divided as is.
        if (data instanceof PointAndW) {
            MotionEvent event = ((PointAndW) data).motionEvent;
            rx = event.getX()/scaleX ;
            ry = (event.getY() - screenLocation[1])/scaleY;
            // The new event uses the current uptime as both down and event time, keeps the
            // original action and sets meta state 0; it is recycled after dispatch because obtain
            // takes it from a shared pool.
            MotionEvent action = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), event.getAction(), rx, ry, 0);
            View target = getTouchTarget();
            if (target != null) {
                target.dispatchTouchEvent(action);
            }
            action.recycle();
            Logger.d("RenraDorActivity", String.format("tag:%s, x:%s, y:%s,rx:%s, ry:%s, action:%s", "222", event.getX(), event.getY(), rx, ry, event.getAction()));
        }
        // Always reports the event as handled.
        return true;
    }

    /**
     * Default false; subclasses return true to allow finger writing, which is applied in onResume
     * and on states 6 and 0.
     */
    protected boolean isTouchWriteEnabled() {
        return false;
    }

    @Override
    public boolean onMessage(String s, Object o) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Refreshes the offset each time the window gains focus, so onEvent uses the view's
        // current screen position.
        if (hasFocus && getTrajectoryView() != null) {
            getTrajectoryView().getLocationOnScreen(screenLocation);
        }
    }

    /**
     * Empty by default; onServiceConnected calls it with the exception message when service setup
     * fails.
     */
    public void showError(String showTitle) {

    }

    @Override
    public void onPageNumberAndCategory(long l, int i) {

    }

    @Override
    public void onPageNumberOnly(long l) {

    }

    @Override
    public void onPageInfoUpdated(String s) {

    }

    @Override
    public void onD7Point(int i, int i1, int i2, int i3, byte b, int i4, int i5, int i6) {

    }

    @Override
    public void onD7ReadPoint(int i, int i1, byte b) {

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public void onRemoteOptimalPoint(int i, float v, float v1, float v2, float v3, int i1, int i2, int i3, int i4, long l, String s) {
        // Drawn only while the eraser is off; the last four ints, the long and the string are not
        // passed on.
        if (getIsRubber() == 0.0f) {
            if (getTrajectoryView() != null) {
                getTrajectoryView().onOutputPoint(i, v, v1, v2, v3, i1);
            }
        }
    }

    @Override
    public void onOffLineNoteHeadReceived(String s) {

    }

    @Override
    public void onPenPointPaperType(int px, int x, int y, int pressure, byte penAction, long time, int deltaTime, int isHor, int page, String p1) {

        Log.i("TAG",String.format("x:%s, y:%s, pressure:%s, state:%s, page:%s, angle:%s, timeStamp:%s", x, y, pressure, penAction, time, deltaTime, page));
        // Uses the same eraser gate as the other point callbacks; this variant also passes the
        // page.
        if (getIsRubber() == 0.0f) {
            if (getTrajectoryView() != null) {
                this.getTrajectoryView().drawDevicePoint(DeviceType.toDeviceType(px), x, y, pressure, penAction, page);
            }
        }
    }

    @Override
    public void onWidthAndHeight(int i, int i1) {

    }

    @Override
    public void onPageInfo(int i, int i1) {

    }

    @Override
    public void onWritingDistanceChange(float v) {

    }

    @Override
    public void onSyncProgress(String s, int i, int i1) {

    }

    @Override
    public void onOffLineNoteSyncFinished(String s, byte[] bytes) {

    }

    @Override
    public void onLargeOffLineNoteSyncFinished(String s, String s1) {

    }

    @Override
    public void onPenPositionChanged(int deviceType, int x, int y, int pressure, byte penAction) {
        // Integer-coordinate variant; like the float variant below, it converts the numeric device
        // type with DeviceType.toDeviceType and draws only while the eraser is off.
        if (getIsRubber() == 0.0f) {
            if (getTrajectoryView() != null) {
                this.getTrajectoryView().drawDevicePoint(DeviceType.toDeviceType(deviceType), x, y, pressure, penAction);
            }
        }
    }

    @Override
    public void onPenPointPositionChanged(int deviceType, float x, float y, int pressure, byte penAction, long timeStamp) {
        if (getIsRubber() == 0.0f) {
            if (getTrajectoryView() != null) {
                DeviceType deviceType1 = DeviceType.toDeviceType(deviceType);
                this.getTrajectoryView().drawDevicePoint(deviceType1, x, y, pressure, penAction);
            }
        }
    }

    @Override
    public void onStateChanged(int state, String configValue) {

        // State 6 reapplies touch writing and calls syncDeviceState to pick up the new device's
        // type and scale. State 0 reapplies touch writing and toasts that the device disconnected;
        // case 0 is last, so its missing break has no effect.
        switch (state) {
            case 6: {
                if (getTrajectoryView() != null) {
                    getTrajectoryView().setIsTouchWrite(isTouchWriteEnabled());
                }
                syncDeviceState();
                break;
            }
            case 0: {
                if (getTrajectoryView() != null) {
                    getTrajectoryView().setIsTouchWrite(isTouchWriteEnabled());
                }
                showToast2("设备已断开!");
            }
        }
        // The listener hears every state after the handling above.
        if (stateListener != null) {
            stateListener.onStateChanged(state, configValue);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Converts the binder to the service interface, then registers the callback for pen
        // events, enables optimal-point reporting and links to the binder's death with that same
        // callback.
        remoteService = IRemoteRobotService.Stub.asInterface(iBinder);
        try {

            remoteService.registCallback(serviceCallback);
            remoteService.changeReportOptimalPoint(true);
            iBinder.linkToDeath(serviceCallback, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            showError(e.getMessage());
        }

        // Runs even when the setup above failed.
        syncDeviceState();
    }

    @Override
    public void onRenraDorState(int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tries to bind the service on every resume; binding still depends on the storage
        // permissions.
        bindPenService();

        if (getTrajectoryView() != null) {
            // Configures the board: current screen position, touch writing, transparent
            // "#00000000" background, playback speed 50, a fresh draw area and a transparent pen
            // icon.
            getTrajectoryView().getLocationOnScreen(screenLocation);
            getTrajectoryView().setIsTouchWrite(isTouchWriteEnabled());
            getTrajectoryView().setLoadIgnorePhoto(false);
            getTrajectoryView().setBoardBackgroundColor(Color.parseColor("#00000000"));
            getTrajectoryView().setPlaySpeed(50.0);
            getTrajectoryView().initDrawArea();

            getTrajectoryView().setPenIcon(R.color.transparent);
        }
    }
}
