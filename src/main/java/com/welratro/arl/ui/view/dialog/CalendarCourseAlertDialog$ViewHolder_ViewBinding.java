/*
 * Connects a CalendarCourseAlertDialog.ViewHolder to its inflated layout. The constructor looks up
 * each view by id in the given root and stores it in the matching holder field, and unbind
 * releases those references again. The holder must be bound before its fields are used, and unbind
 * may be called only once per binding.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;

public class CalendarCourseAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the target only between construction and unbind; a null value marks a binding that has
   * already been released.
   */
  private CalendarCourseAlertDialog.ViewHolder target;

  /**
   * Every lookup is required. If the layout lacks any of these ids, or a view has the wrong class,
   * the library throws an IllegalStateException that names the field from the description string.
   * Binding therefore fails at once rather than leaving a null field.
   */
  @UiThread
  public CalendarCourseAlertDialog$ViewHolder_ViewBinding(CalendarCourseAlertDialog.ViewHolder target,
      View source) {
    this.target = target;

    target.tvStartToEnd = Utils.findRequiredViewAsType(source, R.id.tvStartToEnd, "field 'tvStartToEnd'", TextView.class);
    target.tvDay1 = Utils.findRequiredViewAsType(source, R.id.tvDay1, "field 'tvDay1'", TextView.class);
    target.tvDay2 = Utils.findRequiredViewAsType(source, R.id.tvDay2, "field 'tvDay2'", TextView.class);
    target.tvDay3 = Utils.findRequiredViewAsType(source, R.id.tvDay3, "field 'tvDay3'", TextView.class);
    target.tvDay4 = Utils.findRequiredViewAsType(source, R.id.tvDay4, "field 'tvDay4'", TextView.class);
    target.tvDay5 = Utils.findRequiredViewAsType(source, R.id.tvDay5, "field 'tvDay5'", TextView.class);
    target.tvDay6 = Utils.findRequiredViewAsType(source, R.id.tvDay6, "field 'tvDay6'", TextView.class);
    target.tvDay7 = Utils.findRequiredViewAsType(source, R.id.tvDay7, "field 'tvDay7'", TextView.class);
    target.tvWeek1 = Utils.findRequiredViewAsType(source, R.id.tvWeek1, "field 'tvWeek1'", TextView.class);
    target.tvWeek2 = Utils.findRequiredViewAsType(source, R.id.tvWeek2, "field 'tvWeek2'", TextView.class);
    target.tvWeek3 = Utils.findRequiredViewAsType(source, R.id.tvWeek3, "field 'tvWeek3'", TextView.class);
    target.tvWeek4 = Utils.findRequiredViewAsType(source, R.id.tvWeek4, "field 'tvWeek4'", TextView.class);
    target.tvWeek5 = Utils.findRequiredViewAsType(source, R.id.tvWeek5, "field 'tvWeek5'", TextView.class);
    target.tvWeek6 = Utils.findRequiredViewAsType(source, R.id.tvWeek6, "field 'tvWeek6'", TextView.class);
    target.tvWeek7 = Utils.findRequiredViewAsType(source, R.id.tvWeek7, "field 'tvWeek7'", TextView.class);
    // The seven day containers and the loading overlay are bound as plain View, because the dialog
    // only sets click listeners, visibility and backgrounds on them.
    target.rl1 = Utils.findRequiredView(source, R.id.rl1, "field 'rl1'");
    target.rl2 = Utils.findRequiredView(source, R.id.rl2, "field 'rl2'");
    target.rl3 = Utils.findRequiredView(source, R.id.rl3, "field 'rl3'");
    target.rl4 = Utils.findRequiredView(source, R.id.rl4, "field 'rl4'");
    target.rl5 = Utils.findRequiredView(source, R.id.rl5, "field 'rl5'");
    target.rl6 = Utils.findRequiredView(source, R.id.rl6, "field 'rl6'");
    target.rl7 = Utils.findRequiredView(source, R.id.rl7, "field 'rl7'");
    target.llShowLoad = Utils.findRequiredView(source, R.id.llShowLoad, "field 'llShowLoad'");
    target.lvStudent = Utils.findRequiredViewAsType(source, R.id.lvStudent, "field 'lvStudent'", ListView.class);
    // The field name differs from the resource id here, so the description string names
    // progressBarLoading rather than progressbar_loading.
    target.progressBarLoading = Utils.findRequiredViewAsType(source, R.id.progressbar_loading, "field 'progressBarLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared, so a second unbind
    // throws IllegalStateException instead of touching a released holder.
    CalendarCourseAlertDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the holder's references to the view tree; any later use of these
    // fields through the holder hits null.
    target.tvStartToEnd = null;
    target.tvDay1 = null;
    target.tvDay2 = null;
    target.tvDay3 = null;
    target.tvDay4 = null;
    target.tvDay5 = null;
    target.tvDay6 = null;
    target.tvDay7 = null;
    target.tvWeek1 = null;
    target.tvWeek2 = null;
    target.tvWeek3 = null;
    target.tvWeek4 = null;
    target.tvWeek5 = null;
    target.tvWeek6 = null;
    target.tvWeek7 = null;
    target.rl1 = null;
    target.rl2 = null;
    target.rl3 = null;
    target.rl4 = null;
    target.rl5 = null;
    target.rl6 = null;
    target.rl7 = null;
    target.llShowLoad = null;
    target.lvStudent = null;
    target.progressBarLoading = null;
  }
}
