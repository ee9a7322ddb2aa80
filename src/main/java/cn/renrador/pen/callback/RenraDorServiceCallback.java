package cn.renrador.pen.callback;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The screen's end of the pen service: the service calls it from Bluetooth threads, and it passes
 * each report on to the OnUiCallback on the main thread. It also hears the service's binder die.
 * After onDestroy nothing more reaches the screen.
 */
public class RenraDorServiceCallback implements IBinder.DeathRecipient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnUiCallback ui;

    public RenraDorServiceCallback(OnUiCallback ui) {
        this.ui = ui;
    }

    public void onStateChanged(int state, String address) {
        post(ui -> ui.onStateChanged(state, address));
    }

    public void onPenPositionChanged(int deviceType, int x, int y, int pressure, byte state) {
        post(ui -> ui.onPenPositionChanged(deviceType, x, y, pressure, state));
    }

    public void onRemoteOptimalPoint(int deviceType, float x, float y, float width, float speed, int state,
                                     int originalX, int originalY, int pressure, long timestamp, String address) {
        post(ui -> ui.onRemoteOptimalPoint(deviceType, x, y, width, speed, state,
                originalX, originalY, pressure, timestamp, address));
    }

    @Override
    public void binderDied() {
        post(ui -> ui.onPenServiceError("pen service died"));
    }

    public void onDestroy() {
        ui = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(Report report) {
        handler.post(() -> {
            OnUiCallback current = ui;
            if (current != null) {
                report.to(current);
            }
        });
    }

    private interface Report {
        void to(OnUiCallback ui);
    }
}
