/*
 * Binds the eleven views of the teacher time-picking dialog's holder from its inflated layout and
 * releases them. The constructor resolves each id in source and checks its type, so the layout
 * must contain every one of them or construction throws; unbind detaches the target first and then
 * nulls each field, so it can run only once.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.widght.PickerView;

public class CheckTimeTeacherAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private CheckTimeTeacherAlertDialog.ViewHolder target;

  @UiThread
  public CheckTimeTeacherAlertDialog$ViewHolder_ViewBinding(CheckTimeTeacherAlertDialog.ViewHolder target,
      View source) {
    this.target = target;

    // The four PickerView fields receive their lists and select listeners from the dialog class,
    // after this binding has filled them.
    target.pvWeek = Utils.findRequiredViewAsType(source, R.id.pvWeek, "field 'pvWeek'", PickerView.class);
    target.pvHour = Utils.findRequiredViewAsType(source, R.id.pvHour, "field 'pvHour'", PickerView.class);
    target.pvMinute = Utils.findRequiredViewAsType(source, R.id.pvMinute, "field 'pvMinute'", PickerView.class);
    target.pvLong = Utils.findRequiredViewAsType(source, R.id.pvLong, "field 'pvLong'", PickerView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.lvAddTime = Utils.findRequiredViewAsType(source, R.id.lvAddTime, "field 'lvAddTime'", ListView.class);
    // llDialog is looked up as a plain View with no type check, matching the holder's View field,
    // since only its touch listener is used.
    target.llDialog = Utils.findRequiredView(source, R.id.llDialog, "field 'llDialog'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckTimeTeacherAlertDialog.ViewHolder target = this.target;
    // A repeated unbind sees the already-cleared target and throws rather than nulling the fields
    // a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pvWeek = null;
    target.pvHour = null;
    target.pvMinute = null;
    target.pvLong = null;
    target.tvCancel = null;
    target.tvDay = null;
    target.tvAdd = null;
    target.tvOk = null;
    target.etTitle = null;
    target.lvAddTime = null;
    target.llDialog = null;
  }
}
