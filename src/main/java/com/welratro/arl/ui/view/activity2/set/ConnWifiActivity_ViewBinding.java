/*
 * Wires textView6 clicks through a debouncing listener to ConnWifiActivity.onClick. unbind
 * detaches the listener and drops both references, and may run only once.
 */
package com.welratro.arl.ui.view.activity2.set;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class ConnWifiActivity_ViewBinding implements Unbinder {
  private ConnWifiActivity target;

  private View textView6View;

  @UiThread
  public ConnWifiActivity_ViewBinding(final ConnWifiActivity target, View source) {
    this.target = target;

    View view;
    // Fails when the inflated layout has no textView6.
    view = Utils.findRequiredView(source, R.id.textView6, "method 'onClick'");
    textView6View = view;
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
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    textView6View.setOnClickListener(null);
    textView6View = null;
  }
}
