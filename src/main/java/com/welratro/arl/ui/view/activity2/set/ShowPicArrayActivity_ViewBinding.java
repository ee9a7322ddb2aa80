/*
 * Binds viewPager from the source and routes clicks on llBack and llAdd, each through its own
 * debouncing listener, to a single onClick that switches on the view id. unbind nulls the field,
 * detaches both listeners and throws if called twice.
 */
package com.welratro.arl.ui.view.activity2.set;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrerel.app.R;

public class ShowPicArrayActivity_ViewBinding implements Unbinder {
  private ShowPicArrayActivity target;

  private View llBackView;

  private View llAddView;

  @UiThread
  public ShowPicArrayActivity_ViewBinding(final ShowPicArrayActivity target, View source) {
    this.target = target;

    View view;
    // The viewPager id comes from com.elrerel.app.R, matching the activity's annotation, while both
    // buttons use com.welratro.arl.R ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, com.welratro.arl.R.id.llBack, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The view variable is reused for the second lookup; each view keeps its own field so unbind
    // can detach both.
    view = Utils.findRequiredView(source, com.welratro.arl.R.id.llAdd, "method 'onClick'");
    llAddView = view;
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
    // A local copy lets target.viewPager be nulled after this.target is cleared.
    ShowPicArrayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
    llAddView.setOnClickListener(null);
    llAddView = null;
  }
}
