package com.welratro.arl.ui.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.QueryNewestVersionRespData;
import com.welratro.arl.ui.view.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionAlertDialogTest {

    /** Shows the version dialog for the flags and answers whether it still offers cancel. */
    private boolean offersCancel(Activity activity, String forceFlag, String forceNo) {
        QueryNewestVersionRespData version = new QueryNewestVersionRespData();
        version.setForceFlag(forceFlag);
        version.setForceNo(forceNo);
        version.setRemark("新版本");
        VersionAlertDialog.Builder builder = new VersionAlertDialog.Builder(activity);
        builder.bindVersion(version).showContent();
        builder.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.dialog_button_cancel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void forcedUpdateHidesCancelUpToTheForcedVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int installed = CommonUtils.getVersionCode(activity);

        // Forced with no cut-off: every installed version must update.
        assertFalse(offersCancel(activity, "1", null));
        // Forced up to the installed version itself (the cut-off is inclusive).
        assertFalse(offersCancel(activity, "1", String.valueOf(installed)));
        // Forced only for versions older than the installed one: may be skipped.
        assertTrue(offersCancel(activity, "1", String.valueOf(installed - 1)));
        // Not forced.
        assertTrue(offersCancel(activity, "0", String.valueOf(installed)));
        assertTrue(offersCancel(activity, null, null));
    }

    /** A forced update whose forceNo is not a number is forced for every version: no cancel, no crash. */
    @Test
    public void forcedUpdateWithNonNumericCutOffHidesCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(offersCancel(activity, "1", ""));
        assertFalse(offersCancel(activity, "1", "abc"));
    }
}
