/*
 * Creates the SDK's service under Robolectric and checks that it went to the foreground and is
 * declared in the manifest. It then queues a connect to a named Bluetooth device, waits for the
 * task's callback to report 1 and destroys the service.
 */
package cn.quavero.gtx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The printer SDK's task queue run by its service in place of GTX.init's in-process scheduler
 * (never called here): the printer is Robolectric's Bluetooth device.
 */
@RunWith(RobolectricTestRunner.class)
public class GtxServiceTest {

    @Test
    public void serviceRunsAQueuedConnectAndHandsItsResultBack() throws Exception {
        ServiceController<GtxService> service = Robolectric.buildService(GtxService.class).create();
        // create runs onCreate, which must post a foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // declared in the manifest, so that Android starts it
        assertNotNull(service.get().getPackageManager().getServiceInfo(new ComponentName(service.get(), GtxService.class), 0));

        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("QUAVERO GT1");
        int[] result = {0};
        TaskControl.getTaskControl().inputConnectTask(printer, code -> result[0] = code);
        long end = System.currentTimeMillis() + 10000;
        // Stops at the first nonzero result or after 10 s; a timeout leaves 0, which fails the
        // assert below.
        while (result[0] == 0 && System.currentTimeMillis() < end) {
            // Posted callbacks run on Robolectric's paused main looper only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, result[0]);
        service.destroy();
    }
}
