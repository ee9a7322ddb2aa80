/*
 * Every bind returns one RobotBinder per service instance, which holds the listener list, the
 * single live GATT link and the output-point settings. connectDevice opens a link with
 * RobotMoreGattCallback as its handler, and the binder is that handler's PoinCallback, so
 * reportPenPoint, connectRobotState and connectStateChange come back into it. Points go out either
 * raw or, when optimal reporting is on, turned, fitted into the output frame and given a speed
 * measured from the previous point. Connection states go to every registered listener through
 * reportState. onDestroy releases the binder, closing the link and dropping all listeners.
 */
package cn.renrador.pen;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.ImageView.ScaleType;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.symbol.DeviceType;
import cn.renrador.model.symbol.RenraDorDeviceRotationAngle;
import cn.renrador.model.symbol.RenraDorPointScaleMode;
import cn.renrador.pen.callback.RenraDorServiceCallback;
import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.RobotMoreGattCallback;
import cn.renrador.views.utils.FrameSizeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pen service (declared in the manifest). It connects one pen at a time by MAC address over
 * BLE, lets RobotMoreGattCallback turn the pen's packets into reports, and passes those on to
 * every registered RenraDorServiceCallback. Screens bind it with bindRenraDorService and use it
 * through IRemoteRobotService.
 */
public class RenraDorService extends Service {
    /**
     * Codes passed to onStateChanged; listeners read 6, 3 and 0 as connected, connect failed and
     * disconnected.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECT_FAILURE = 3;
    private static final int STATE_CONNECTED = 6;
    private static final byte MODE_NORMAL = 0;

    /**
     * Created on the first bind and returned to every later one, so all clients share the same
     * listeners and connection.
     */
    private RobotBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new RobotBinder();
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        // Null when nothing ever bound the service, in which case there is nothing to release.
        if (binder != null) {
            binder.release();
        }
        super.onDestroy();
    }

    /**
     * Binds the pen service for the connection, creating it if needed.
     */
    public void bindRenraDorService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE starts the service if it is not running and keeps it alive while any
        // binding remains.
        context.bindService(new Intent(context, RenraDorService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unBindRenraDorService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    private final class RobotBinder extends IRemoteRobotService.Stub implements RobotMoreGattCallback.PoinCallback {
        /**
         * Copy-on-write, so Bluetooth threads can iterate it while screens register or unregister
         * without a lock.
         */
        private final List<RenraDorServiceCallback> callbacks = new CopyOnWriteArrayList<>();
        private RobotMoreGattCallback gattCallback;
        private BluetoothGatt gatt;
        /**
         * Set by connectRobotState and cleared on a lost link or release; non-null means the pen
         * is connected, not merely linked. Volatile because it is read outside the lock.
         */
        private volatile RobotDevice connectedDevice;
        private volatile boolean reportOptimalPoint;
        /**
         * outputType 0, or any number no DeviceType has, makes reportOptimalPoint use the pen's
         * own type.
         */
        private int outputType;
        private int outputAngle;
        private int outputWidth;
        private int outputHeight;
        /**
         * Stays as it is when setOuputPointParameter gets a scale mode value no
         * RenraDorPointScaleMode has.
         */
        private ScaleType outputScaleType = ScaleType.FIT_CENTER;
        /**
         * Previous optimal point and its uptime, used only for the speed; they start at zero.
         */
        private float lastX, lastY;
        private long lastTime;

        @Override
        public void registCallback(RenraDorServiceCallback callback) {
            // Without the contains check a callback registered twice would get every report twice.
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unRegistCallback(RenraDorServiceCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public synchronized boolean connectDevice(String address) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // checkBluetoothAddress rejects null and addresses with lowercase hex letters, so
            // those fail here with state 3.
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
                reportState(STATE_CONNECT_FAILURE, address);
                return false;
            }
            if (gattCallback == null) {
                gattCallback = new RobotMoreGattCallback(RenraDorService.this, this);
            }
            // A connect still pending is given up for the new one; a pen already connected is
            // disconnected, and connectStateChange closes it and reports the disconnect.
            if (gatt != null && connectedDevice == null) {
                gatt.close();
            } else if (gatt != null) {
                gatt.disconnect();
            }
            // autoConnect false makes a direct attempt. The field is replaced at once, so a later
            // connectStateChange from the old gatt no longer matches this.gatt and leaves the new
            // link's fields alone.
            gatt = adapter.getRemoteDevice(address).connectGatt(RenraDorService.this, false, gattCallback);
            return true;
        }

        @Override
        public synchronized void disconnectDevice() {
            if (gatt != null) {
                // The state report comes later from connectStateChange; with no gatt nothing is
                // reported.
                gatt.disconnect();
            }
        }

        @Override
        public RobotDevice getConnectedDevice() {
            return connectedDevice;
        }

        @Override
        public byte getCurrentMode() {
            return MODE_NORMAL;
        }

        @Override
        public void exitSyncMode() {
        }

        @Override
        public void exitOTA() {
        }

        @Override
        public void changeReportOptimalPoint(boolean report) {
            // Read for each point, so a switch takes effect from the next point.
            reportOptimalPoint = report;
        }

        @Override
        public synchronized void setOuputPointParameter(int deviceType, int rotationAngle, int outputWidth,
                                                        int outputHeight, int scaleMode) {
            outputType = deviceType;
            outputAngle = rotationAngle;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            for (RenraDorPointScaleMode mode : RenraDorPointScaleMode.values()) {
                if (mode.value == scaleMode) {
                    outputScaleType = mode.scaleType;
                }
            }
        }

        @Override
        public void reportPenPoint(BluetoothGatt gatt, int deviceType, int x, int y, int pressure, byte isDot) {
            // Each point goes either as an optimal point or as a raw one, never both.
            if (reportOptimalPoint) {
                reportOptimalPoint(gatt.getDevice().getAddress(), deviceType, x, y, pressure, isDot);
                return;
            }
            for (RenraDorServiceCallback callback : callbacks) {
                callback.onPenPositionChanged(deviceType, x, y, pressure, isDot);
            }
        }

        @Override
        public void connectRobotState(BluetoothGatt gatt, boolean state, RobotDevice robotDevice) {
            // A false state is ignored; a lost link is reported only by connectStateChange.
            if (state) {
                connectedDevice = robotDevice;
                reportState(STATE_CONNECTED, robotDevice.getAddress());
            }
        }

        /**
         * A connect is finished by the pen's 0x84 reply, so only a lost link is handled here:
         * before that reply it is a failed connect, after it a disconnect.
         */
        @Override
        public void connectStateChange(BluetoothGatt gatt, int status, int newState) {
            // A successful link is not yet a connected pen; connectRobotState reports that.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            boolean wasConnected;
            // The lock keeps connectDevice from swapping this.gatt between the check and the
            // clearing.
            synchronized (this) {
                wasConnected = connectedDevice != null;
                if (gatt == this.gatt) {
                    this.gatt = null;
                    connectedDevice = null;
                }
            }
            // Closed and reported outside the lock, whether or not this gatt was still the current
            // one.
            gatt.close();
            reportState(wasConnected ? STATE_DISCONNECTED : STATE_CONNECT_FAILURE, gatt.getDevice().getAddress());
        }

        /**
         * Turns the point in its scene, fits it into the output frame and reports it with its
         * pressure as width and its speed in output units per millisecond.
         */
        private synchronized void reportOptimalPoint(String address, int deviceType, int x, int y, int pressure, byte state) {
            // Type of the scene that the turn and the fit use.
            DeviceType type = DeviceType.toDeviceType(outputType);
            if (type == null) {
                type = DeviceType.toDeviceType(deviceType);
            }
            float outX = x, outY = y;
            // Only 180 turns the point: x 1000 on a 14800-wide scene becomes 13800; any other
            // angle leaves it as it is.
            if (outputAngle == RenraDorDeviceRotationAngle.ANGLE_180.value) {
                outX = type.getWidth() - x;
                outY = type.getHeight() - y;
            }
            // A side of 0 or less skips the fit and keeps device units.
            if (outputWidth > 0 && outputHeight > 0) {
                // A fresh FrameSizeUtil for each point fits the scene into the frame with the
                // chosen scale type; the point is then scaled and shifted by the window's left and
                // top.
                FrameSizeUtil frame = new FrameSizeUtil();
                frame.setSceneWidth(type.getWidth());
                frame.setSceneHeight(type.getHeight());
                frame.frameWidth = outputWidth;
                frame.frameHeight = outputHeight;
                frame.initWindowSize(outputScaleType);
                outX = frame.windowLeft + outX * frame.getWindowScale();
                outY = frame.windowTop + outY * frame.getWindowScale();
            }
            // Speed is output distance per millisecond: a move of 3 by 4 units over 2 ms gives 5 /
            // 2 = 2.5. Two points in the same millisecond give 0.
            long now = SystemClock.uptimeMillis();
            float speed = now > lastTime ? (float) Math.hypot(outX - lastX, outY - lastY) / (now - lastTime) : 0;
            lastX = outX;
            lastY = outY;
            lastTime = now;
            // Used only to turn the raw pressure into 0 to 1 by dividing by 1023, so 512 gives
            // about 0.5.
            DevicePoint point = new DevicePoint();
            point.setPressureValue((short) pressure);
            for (RenraDorServiceCallback callback : callbacks) {
                callback.onRemoteOptimalPoint(deviceType, outX, outY, point.getPressure(), speed, state,
                        x, y, pressure, System.currentTimeMillis(), address);
            }
        }

        /**
         * Runs on the caller's thread without the lock; each listener posts the report on to the
         * main thread.
         */
        private void reportState(int state, String address) {
            for (RenraDorServiceCallback callback : callbacks) {
                callback.onStateChanged(state, address);
            }
        }

        /**
         * Called from onDestroy. It closes the link without reporting a state and drops every
         * listener, so nothing more reaches the screens.
         */
        synchronized void release() {
            if (gattCallback != null) {
                gattCallback.destroy();
            }
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            connectedDevice = null;
            callbacks.clear();
        }
    }
}
