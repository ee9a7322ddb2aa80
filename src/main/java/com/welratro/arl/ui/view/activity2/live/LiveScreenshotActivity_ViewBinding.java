/*
 * ButterKnife binding for LiveScreenshotActivity. It finds the required grid for gvScreenshot and
 * wires a debounced click on the back view to the activity's onClick. unbind reverses both and may
 * run only once.
 */
package com.welratro.arl.ui.view.activity2.live;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class LiveScreenshotActivity_ViewBinding implements Unbinder {
  private LiveScreenshotActivity target;

  private View backView;

  @UiThread
  public LiveScreenshotActivity_ViewBinding(LiveScreenshotActivity target, View source) {
    this.target = target;

    target.gvScreenshot = Utils.findRequiredViewAsType(source, R.id.gvScreenshot, "field 'gvScreenshot'", GridView.class);
    View view;
    // back has no activity field; the view is kept only so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveScreenshotActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvScreenshot = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the back
    // view.
    backView.setOnClickListener(null);
    backView = null;
  }
}
