/*
 * Fills PlayVideoActivity's playerView and llBack fields from the source view and routes llBack
 * clicks through a debouncing listener to onClick. unbind clears both fields and the listener, and
 * throws if called twice.
 */
package com.welratro.arl.ui.view.activity2.set;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.welratro.arl.R;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  private View llBackView;

  @UiThread
  public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
    this.target = target;

    View view;
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", PlayerView.class);
    // The same view goes to target.llBack and to llBackView, so the listener can still be detached
    // after the target's fields are cleared.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBack' and method 'onClick'");
    target.llBack = view;
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first, so the target's fields can still be nulled after this.target is
    // cleared.
    PlayVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.llBack = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
