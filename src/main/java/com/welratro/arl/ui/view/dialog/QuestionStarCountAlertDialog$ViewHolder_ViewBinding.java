/*
 * Fills QuestionStarCountAlertDialog.ViewHolder with the OK text, the score widget and the
 * true/false radio group and buttons, each located by id in the source view and checked against
 * its declared type; unbind clears the target and sets every field back to null.
 */
package com.welratro.arl.ui.view.dialog;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.widght.ScoreLinearLayout;

public class QuestionStarCountAlertDialog$ViewHolder_ViewBinding implements Unbinder {
  private QuestionStarCountAlertDialog.ViewHolder target;

  @UiThread
  public QuestionStarCountAlertDialog$ViewHolder_ViewBinding(
      QuestionStarCountAlertDialog.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when its id is missing or the view has a different
    // type, so the layout must provide all five ids.
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", ScoreLinearLayout.class);
    target.radioQ = Utils.findRequiredViewAsType(source, R.id.radioQ, "field 'radioQ'", RadioGroup.class);
    target.rbTrue = Utils.findRequiredViewAsType(source, R.id.rbTrue, "field 'rbTrue'", RadioButton.class);
    target.rbFalse = Utils.findRequiredViewAsType(source, R.id.rbFalse, "field 'rbFalse'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionStarCountAlertDialog.ViewHolder target = this.target;
    // Only one unbind is allowed; the cleared target makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOk = null;
    target.score = null;
    target.radioQ = null;
    target.rbTrue = null;
    target.rbFalse = null;
  }
}
