/*
 * Binds TeacherOneFragment's two annotated fields and its five click targets inside a given root
 * view, and undoes both. The constructor assigns the calendar and day label straight onto the
 * fragment, then attaches a debouncing listener to each clickable view that forwards to the
 * fragment's onClick. unbind runs once, nulling the fragment's fields and detaching every
 * listener.
 */
package com.welratro.arl.ui.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welratro.arl.R;
import com.othershe.calendarview.weiget.CalendarView;

public class TeacherOneFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to tell whether unbind has already run.
   */
  private TeacherOneFragment target;

  /**
   * The five click views are held only so unbind can remove their listeners.
   */
  private View lastView;

  private View nextView;

  private View managementView;

  private View createLiveView;

  private View rightView;

  @UiThread
  public TeacherOneFragment_ViewBinding(final TeacherOneFragment target, View source) {
    this.target = target;

    View view;
    // The typed lookup fails if the id is missing or the view is not of the requested class, and
    // the message uses the field description.
    target.calendarViewTeacher = Utils.findRequiredViewAsType(source, R.id.calendarViewTeacher, "field 'calendarViewTeacher'", CalendarView.class);
    target.tvCalendarDay = Utils.findRequiredViewAsType(source, R.id.tvCalendarDay, "field 'tvCalendarDay'", TextView.class);
    // These five ids match the fragment's @OnClick list, so each tap reaches one of its switch
    // cases.
    view = Utils.findRequiredView(source, R.id.ivLast, "method 'onClick'");
    lastView = view;
    // Debouncing drops a click that lands while a previous debounced click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivManagement, "method 'onClick'");
    managementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCreateLive, "method 'onClick'");
    createLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRight, "method 'onClick'");
    rightView = view;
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
    // A local copy is taken because the field is nulled before the fragment's own fields are
    // cleared through it.
    TeacherOneFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields keeps it from using views of a layout that has been
    // released.
    target.calendarViewTeacher = null;
    target.tvCalendarDay = null;

    // Removing each listener stops the views from still referencing the fragment.
    lastView.setOnClickListener(null);
    lastView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    managementView.setOnClickListener(null);
    managementView = null;
    createLiveView.setOnClickListener(null);
    createLiveView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
