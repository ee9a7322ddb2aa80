package cn.renrador.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.renrador.pen.callback.RenraDorServiceCallback;
import cn.renrador.pen.model.RobotDevice;

/**
 * The pen service's interface, bound from RenraDorService. The service runs in the app's own
 * process, so the binder is always the local Stub and calls are direct.
 */
public interface IRemoteRobotService extends IInterface {

    void registCallback(RenraDorServiceCallback callback) throws RemoteException;

    void unRegistCallback(RenraDorServiceCallback callback) throws RemoteException;

    /**
     * Connects the pen with this MAC address; false when it cannot be tried (no Bluetooth, bad
     * address), which is also reported as state 3. The outcome comes as state 6 or 3.
     */
    boolean connectDevice(String address) throws RemoteException;

    /**
     * Disconnects the pen; state 0 follows.
     */
    void disconnectDevice() throws RemoteException;

    /**
     * The pen whose 0x84 reply has come, or null.
     */
    RobotDevice getConnectedDevice() throws RemoteException;

    /**
     * The pen's mode. This service drives pens in their normal mode only (0); it starts no sync
     * (0x0a) or OTA (6) mode, so exitSyncMode and exitOTA have nothing to leave.
     */
    byte getCurrentMode() throws RemoteException;

    void exitSyncMode() throws RemoteException;

    void exitOTA() throws RemoteException;

    /**
     * true: points are reported through onRemoteOptimalPoint, in output units; false: raw points
     * through onPenPositionChanged.
     */
    void changeReportOptimalPoint(boolean report) throws RemoteException;

    /**
     * How output points are made: the scene of deviceType (0: the pen's own) is turned by
     * rotationAngle (180 turns it upside down, other angles leave it), then fitted into an output
     * frame outputWidth by outputHeight with scaleMode (a RenraDorPointScaleMode value); a frame
     * side of 0 keeps device units.
     */
    void setOuputPointParameter(int deviceType, int rotationAngle, int outputWidth, int outputHeight,
                                int scaleMode) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteRobotService {
        private static final String DESCRIPTOR = "cn.renrador.pen.IRemoteRobotService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder from bindService; null for a binder of anything else.
         */
        public static IRemoteRobotService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteRobotService ? (IRemoteRobotService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
