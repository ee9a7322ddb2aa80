/*
 * Binds the four text views of the hand-up time dialog's holder from an inflated layout and
 * releases them. The constructor finds each id in source and checks it is a TextView, throwing if
 * any is absent; unbind nulls all four fields after clearing the target, so it can run only once.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class HandUpTimeAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private HandUpTimeAlertDialog$ViewHolder target;

  @UiThread
  public HandUpTimeAlertDialog$ViewHolder_ViewBinding(HandUpTimeAlertDialog$ViewHolder target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandUpTimeAlertDialog$ViewHolder target = this.target;
    // Because target is cleared before the fields, a second unbind call hits null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvOk = null;
    target.tvCancel = null;
    target.tvTime = null;
  }
}
