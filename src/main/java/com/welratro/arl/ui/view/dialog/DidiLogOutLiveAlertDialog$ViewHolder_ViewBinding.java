/*
 * Binds the content and cancel text views of the log-out notice dialog's holder and releases them.
 * The constructor fails if either id is missing or has the wrong type; unbind nulls both fields
 * and may run only once.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class DidiLogOutLiveAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private DidiLogOutLiveAlertDialog.ViewHolder target;

  @UiThread
  public DidiLogOutLiveAlertDialog$ViewHolder_ViewBinding(DidiLogOutLiveAlertDialog.ViewHolder target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DidiLogOutLiveAlertDialog.ViewHolder target = this.target;
    // Once target is cleared, any later unbind throws instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvCancel = null;
  }
}
