/*
 * Binds a QueryByAllTeacherAdapter.ViewHolder to its row view by looking up three TextViews and
 * one plain View by id. unbind nulls the four fields and throws if it has already run for this
 * binding.
 */
package com.welratro.arl.ui.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class QueryByAllTeacherAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QueryByAllTeacherAdapter.ViewHolder target;

  @UiThread
  public QueryByAllTeacherAdapter$ViewHolder_ViewBinding(QueryByAllTeacherAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    // The holder declares llItem as a plain View, so it is fetched with findRequiredView and needs
    // no cast.
    target.llItem = Utils.findRequiredView(source, R.id.llItem, "field 'llItem'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryByAllTeacherAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind throw on the check above.
    this.target = null;

    target.tvTime = null;
    target.tvMsg = null;
    target.tvState = null;
    target.llItem = null;
  }
}
