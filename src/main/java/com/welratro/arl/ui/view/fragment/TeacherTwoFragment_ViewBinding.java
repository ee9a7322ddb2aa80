/*
 * Connects three clickable views in TeacherTwoFragment's layout to its onClick, and detaches them
 * once. The constructor finds each view by id and attaches a debouncing listener that forwards the
 * clicked view; unbind nulls the fragment reference, then drops each listener and view reference.
 */
package com.welratro.arl.ui.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class TeacherTwoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which checks it to reject a second call.
   */
  private TeacherTwoFragment target;

  /**
   * Each view is kept only so unbind can remove its listener.
   */
  private View trainingCenterView;

  private View myCoursesView;

  private View shoppingMallView;

  @UiThread
  public TeacherTwoFragment_ViewBinding(final TeacherTwoFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes this lookup throw, with the description in the message. The order of the
    // lookups does not matter, since the fragment dispatches on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.llTrainingCenter, "method 'onClick'");
    trainingCenterView = view;
    // Debouncing drops a click that arrives while a previous debounced click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMyCourses, "method 'onClick'");
    myCoursesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShoppingMall, "method 'onClick'");
    shoppingMallView = view;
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
    // A repeated call throws instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners ends the views' references to the fragment.
    trainingCenterView.setOnClickListener(null);
    trainingCenterView = null;
    myCoursesView.setOnClickListener(null);
    myCoursesView = null;
    shoppingMallView.setOnClickListener(null);
    shoppingMallView = null;
  }
}
