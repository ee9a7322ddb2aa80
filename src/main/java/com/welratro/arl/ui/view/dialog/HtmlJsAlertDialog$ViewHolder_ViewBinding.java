/*
 * Binds the views of HtmlJsAlertDialog.ViewHolder: the constructor looks up each view by id in the
 * given source view and stores it, cast to its declared type, into the holder's fields, and unbind
 * sets those fields back to null. The binding keeps a reference to the holder until unbind runs,
 * and unbind may run only once.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.widght.ScoreLinearLayout;

public class HtmlJsAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private HtmlJsAlertDialog.ViewHolder target;

  @UiThread
  public HtmlJsAlertDialog$ViewHolder_ViewBinding(HtmlJsAlertDialog.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws, naming the field, when the id is
    // missing or the view has another type, so the layout must contain all nine ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tvTeacherName, "field 'tvTeacherName'", TextView.class);
    target.tvQuestionSolveNum = Utils.findRequiredViewAsType(source, R.id.tvQuestionSolveNum, "field 'tvQuestionSolveNum'", TextView.class);
    target.tvQuestionTotalNum = Utils.findRequiredViewAsType(source, R.id.tvQuestionTotalNum, "field 'tvQuestionTotalNum'", TextView.class);
    // llTeacherMsg is stored as a plain View, so only its presence is checked, not its type.
    target.llTeacherMsg = Utils.findRequiredView(source, R.id.llTeacherMsg, "field 'llTeacherMsg'");
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", ScoreLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlJsAlertDialog.ViewHolder target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.tvOk = null;
    target.tvCancel = null;
    target.tvTeacherName = null;
    target.tvQuestionSolveNum = null;
    target.tvQuestionTotalNum = null;
    target.llTeacherMsg = null;
    target.score = null;
  }
}
