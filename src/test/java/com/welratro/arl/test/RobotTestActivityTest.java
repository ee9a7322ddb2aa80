/*
 * Opens the pen test screen with storage, Bluetooth and location permissions granted, the adapter
 * enabled, and a StandInPen advertising. The binder of a created RenraDorService is registered to
 * answer the screen's bind. The test taps connect, connects the pen through the latest popup and
 * writes a line. Then it checks that the popup closed and that the centre pixel of the trajectory
 * view is red.
 */
package com.welratro.arl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.welratro.arl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.renrador.pen.RenraDorService;
import cn.renrador.pen.StandInPen;

/** On the pen test screen: a pen found by a scan is connected and what it writes is drawn as a stroke. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotTestActivityTest {

    @Test
    public void aConnectedPensLineIsDrawnOnTheTrajectoryView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so it does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Any bind to RenraDorService is answered with this service's binder, so the screen talks
        // to a real service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RenraDorService.class),
                Robolectric.buildService(RenraDorService.class).create().get().onBind(null));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInPen pen = new StandInPen("00:11:22:33:44:55", "RenraDor pen");
        // Advertising before the scan starts is what lets the popup's list show the pen.
        pen.advertise();
        String name = "com.welratro.arl.test.RobotTestActivity";
        @SuppressWarnings("unchecked")
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name),
                new Intent().setClassName(app, name)).setup().get();
        // Idling runs whatever the screen posted during setup, such as the service connection,
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_ble_connect).performClick();
        pen.connectInLatestPopup();
        pen.writeLine();
        // Idling delivers the drawing work that the pen's notifications posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing()); // closed on connecting
        View board = screen.findViewById(R.id.penTrajectoryView);
        Bitmap drawn = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(drawn));
        // The line crosses the middle of the page, so the view's centre pixel lies on the stroke.
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }
}
