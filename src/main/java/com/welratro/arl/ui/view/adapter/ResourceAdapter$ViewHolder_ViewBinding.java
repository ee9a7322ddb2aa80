/*
 * Binds a ResourceAdapter.ViewHolder to its row view by looking up the file-type ImageView and the
 * file-name TextView by id. A missing or mistyped view throws at construction, and unbind nulls
 * both fields exactly once.
 */
package com.welratro.arl.ui.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class ResourceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ResourceAdapter.ViewHolder target;

  @UiThread
  public ResourceAdapter$ViewHolder_ViewBinding(ResourceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivFileType = Utils.findRequiredViewAsType(source, R.id.ivFileType, "field 'ivFileType'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any second unbind throw above.
    this.target = null;

    target.ivFileType = null;
    target.tvFileName = null;
  }
}
