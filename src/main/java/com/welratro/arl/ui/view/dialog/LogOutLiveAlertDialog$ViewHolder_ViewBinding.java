/*
 * Fills LogOutLiveAlertDialog.ViewHolder with the content text and the OK and Cancel buttons found
 * by id in the source view, each cast to TextView, and sets them back to null on unbind.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class LogOutLiveAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private LogOutLiveAlertDialog.ViewHolder target;

  @UiThread
  public LogOutLiveAlertDialog$ViewHolder_ViewBinding(LogOutLiveAlertDialog.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view that is not a TextView makes the lookup throw, naming the field.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogOutLiveAlertDialog.ViewHolder target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.tvOk = null;
    target.tvCancel = null;
  }
}
