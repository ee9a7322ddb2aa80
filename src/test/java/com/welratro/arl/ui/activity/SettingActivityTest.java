/*
 * Robolectric test of the printer settings screen. GTX is initialised once, then each control is
 * used in turn: depth and auto-shutdown take a typed value and a button click, the LED checkbox
 * reacts on check, and device and paper info take a click. After each one, the shared result
 * TextView must show that setting's label with the code -1001.
 */
package com.welratro.arl.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welratro.arl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quavero.gtx.GTX;

/** Printer settings: each control hands its value to the GTX SDK, whose licence check refuses. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void everySettingShowsTheRefusedLicenceCode() {
        // MainActivity.initGtx's call, with the app's key
        GTX.init(RuntimeEnvironment.getApplication(), "YOUR_GTX_APP_KEY");
        // GTX.init must run before the screen is built, as in the app.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tv_setting_result);

        ((EditText) activity.findViewById(R.id.et_print_deep)).setText("3");
        activity.findViewById(R.id.bt_print_deep).performClick();
        // Each assertion reads the same TextView, so it only checks the newest result, written by
        // the control used just before.
        assertEquals("打印深度：-1001", result.getText().toString());
        ((EditText) activity.findViewById(R.id.et_auto_shutdown)).setText("30");
        activity.findViewById(R.id.bt_auto_shutdown).performClick();
        assertEquals("自动关机：-1001", result.getText().toString());
        ((CheckBox) activity.findViewById(R.id.cb_device_led)).setChecked(true);
        // Checking the box alone triggers the call, with no button involved.
        assertEquals("指示灯：-1001", result.getText().toString());
        activity.findViewById(R.id.bt_device_info).performClick();
        assertEquals("设备信息：-1001", result.getText().toString());
        activity.findViewById(R.id.bt_paper_info).performClick();
        assertEquals("纸张信息：-1001", result.getText().toString());
    }
}
