/*
 * Wires six clickable views in a StudentTwoFragment layout to that fragment's onClick, and removes
 * the wiring later. The constructor looks up each view by id in the given root and attaches a
 * debouncing listener that forwards the clicked view. unbind reverses this exactly once, dropping
 * every listener and reference so the views no longer hold the fragment.
 */
package com.welratro.arl.ui.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class StudentTwoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the flag that tells unbind whether it
   * has already run.
   */
  private StudentTwoFragment target;

  /**
   * Each clickable view is kept in a field only so unbind can later detach its listener.
   */
  private View recordedCourseView;

  private View knowledgeChartView;

  private View liveCoursesView;

  private View onlineAboutView;

  private View vodView;

  private View shoppingMallView;

  @UiThread
  public StudentTwoFragment_ViewBinding(final StudentTwoFragment target, View source) {
    this.target = target;

    View view;
    // If the layout lacks this id, the lookup throws, and the description string ends up in that
    // error message; the rest of the blocks follow the same pattern.
    view = Utils.findRequiredView(source, R.id.llRecordedCourse, "method 'onClick'");
    recordedCourseView = view;
    // The debouncing listener drops a click that arrives while a previous debounced click is still
    // being handled, so fast double taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llKnowledgechart, "method 'onClick'");
    knowledgeChartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llLiveCourses, "method 'onClick'");
    liveCoursesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOnlineAbout, "method 'onClick'");
    onlineAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llVOD, "method 'onClick'");
    vodView = view;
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
    // A second unbind call fails here instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener breaks the view-to-listener-to-fragment chain, so a view outliving
    // the binding does not keep the fragment reachable.
    recordedCourseView.setOnClickListener(null);
    recordedCourseView = null;
    knowledgeChartView.setOnClickListener(null);
    knowledgeChartView = null;
    liveCoursesView.setOnClickListener(null);
    liveCoursesView = null;
    onlineAboutView.setOnClickListener(null);
    onlineAboutView = null;
    vodView.setOnClickListener(null);
    vodView = null;
    shoppingMallView.setOnClickListener(null);
    shoppingMallView = null;
  }
}
