/*
 * Fills WifiHintAlertDialog.ViewHolder with the content text and the OK and Cancel buttons located
 * by id in the source view, each checked to be a TextView, and sets them back to null on unbind.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class WifiHintAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private WifiHintAlertDialog.ViewHolder target;

  @UiThread
  public WifiHintAlertDialog$ViewHolder_ViewBinding(WifiHintAlertDialog.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup throw with the field name.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiHintAlertDialog.ViewHolder target = this.target;
    // Calling unbind twice throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvOk = null;
    target.tvCancel = null;
  }
}
