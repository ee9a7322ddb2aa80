/*
 * Binds the three views of the change-account dialog's holder from an inflated layout and releases
 * them again. The constructor finds each view by id and checks its type, so a missing or mistyped
 * view throws at once; unbind nulls the fields and may run only once per binding.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class ChangeAccountAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private ChangeAccountAlertDialog.ViewHolder target;

  @UiThread
  public ChangeAccountAlertDialog$ViewHolder_ViewBinding(ChangeAccountAlertDialog.ViewHolder target, View source) {
    this.target = target;

    target.gvAccount = Utils.findRequiredViewAsType(source, R.id.gvAccount, "field 'gvAccount'", GridView.class);
    target.tvClearAll = Utils.findRequiredViewAsType(source, R.id.tvClearAll, "field 'tvClearAll'", TextView.class);
    target.tvLogOut = Utils.findRequiredViewAsType(source, R.id.tvLogOut, "field 'tvLogOut'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeAccountAlertDialog.ViewHolder target = this.target;
    // Clearing target before the fields means a second unbind finds null and throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvAccount = null;
    target.tvClearAll = null;
    target.tvLogOut = null;
  }
}
