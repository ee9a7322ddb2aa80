package cn.renrador.pen.callback;

/**
 * What the pen service tells the screen, on the main thread (RenraDorServiceCallback posts each
 * call there), and the pen actions the screen offers. States of onStateChanged: 6 the pen is
 * connected, 3 connecting failed, 0 the pen is disconnected; the string is the pen's MAC address.
 */
public interface OnUiCallback {

    void startSyncNoteWithPassWord(String password);

    void startSyncNoteWithPassWordCallBack(int state);

    void setSyncPassWordWithOldPassWord(String oldPassWord, String newPassWord);

    void onSetSyncPassWordWithOldPasswordCallback(int state);

    void requetSleepTimeCallBack(int time);

    void closeReportedData();

    void closeReportedDataCallBack(int state);

    void opneReportedData();

    void opneReportedDataCallBack(int state);

    void cleanDeviceDataWithType(int type);

    void cleanDeviceDataWithTypeCallBack(int state);

    void requetMemorySizeCallBack(int size);

    void reportProtectInfo(String info);

    void onUpdateFirmwareProgress(int state, int progress, String deviceVersion);

    void onUpdateBattery(int power);

    void onUpdateFirmwareFinished();

    void onCheckModuleUpdate();

    void onCheckModuleUpdateFinish(byte[] bytes);

    void onUpdateModuleFinished();

    void onPenServiceError(String message);

    void onSupportPenPressureCheck(boolean support);

    void onCheckPressurePen();

    void onCheckPressureFinish(int state);

    void onCheckPressureing();

    void onPaperAngle(int angle);

    void onTouchOutPoint(float x, float y, int pressure, byte state, int deviceType);

    void onRobotKeyEvent(int key);

    void onPageNumberAndCategory(long page, int category);

    void onPageNumberOnly(long page);

    void onPageInfoUpdated(String info);

    void onD7Point(int deviceType, int x, int y, int pressure, byte state, int page, int paperType, int angle);

    void onD7ReadPoint(int x, int y, byte state);

    /**
     * A point the service worked out for output (see IRemoteRobotService.setOuputPointParameter):
     * position, width (the pressure, 0 to 1) and speed in output units, the pen state, the raw
     * point it came from, its time and the pen's MAC address.
     */
    void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed, int state,
                              int originalX, int originalY, int pressure, long timestamp, String address);

    void onOffLineNoteHeadReceived(String json);

    void onPenPointPaperType(int deviceType, int x, int y, int pressure, byte state, long time,
                             int deltaTime, int isHorizontal, int page, String paperType);

    void onWidthAndHeight(int width, int height);

    void onPageInfo(int page, int total);

    void onWritingDistanceChange(float distance);

    void onSyncProgress(String key, int total, int progress);

    void onOffLineNoteSyncFinished(String json, byte[] signature);

    void onLargeOffLineNoteSyncFinished(String json, String path);

    /**
     * A raw point as the pen sent it: device type, x and y in device units, pressure and pen state.
     */
    void onPenPositionChanged(int deviceType, int x, int y, int pressure, byte state);

    void onPenPointPositionChanged(int deviceType, float x, float y, int pressure, byte state, long timeStamp);

    void onStateChanged(int state, String address);

    void onRenraDorState(int state);
}
