/*
 * Asks for a star rating and a true/false answer in an AlertDialog built from
 * dialog_question_star_count. Listeners on the score widget and the radio group copy each change
 * into starCount and answerTrue, which the nested Builder exposes to the caller. Unlike the
 * sibling dialogs, show creates the platform dialog once and reuses it on later calls, so the
 * views and recorded answers carry over between shows.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.widght.ScoreLinearLayout;

public class QuestionStarCountAlertDialog {
    private ViewHolder viewHolder;
    private AlertDialog dialog = null;
    private AlertDialog.Builder dialogBuilder = null;

    /**
     * Starts at 5 and changes only when the score widget reports a new value.
     */
    private int starCount = 5;
    /**
     * Starts true and follows the radio group; if no change event fires, callers read true.
     */
    private boolean answerTrue = true;

    private QuestionStarCountAlertDialog(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_question_star_count, null);
        dialogBuilder.setView(contentView);
        viewHolder = new ViewHolder(contentView);
        viewHolder.score.setScoreNumber(5);
        // Stores each reported score, so getStarCount returns the last value the widget reported,
        // or 5 if it never reported one.
        viewHolder.score.setScoreChangeListener(score -> starCount = score);
        viewHolder.rbTrue.isChecked();
        // Only the two known button ids change answerTrue; any other id, such as -1 when the check
        // is cleared, keeps the last value.
        viewHolder.radioQ.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbTrue: {
                    answerTrue = true;
                    break;
                }
                case R.id.rbFalse: {
                    answerTrue = false;
                    break;
                }
            }
        });
    }

    static class ViewHolder {
        @BindView(R.id.tvOk)
        TextView tvOk;
        @BindView(R.id.score)
        ScoreLinearLayout score;
        @BindView(R.id.radioQ)
        RadioGroup radioQ;
        @BindView(R.id.rbTrue)
        RadioButton rbTrue;
        @BindView(R.id.rbFalse)
        RadioButton rbFalse;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class Builder {
        private QuestionStarCountAlertDialog dialog = null;

        public Builder(Context context) {
            dialog = new QuestionStarCountAlertDialog(context);
        }

        public QuestionStarCountAlertDialog.Builder setOkClickListener(View.OnClickListener okClickListener) {
            dialog.setOkClickListener(okClickListener);
            return this;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * Before the user changes anything these return the defaults true and 5.
         */
        public boolean isAnswerTrue() {
            return dialog.answerTrue;
        }

        public int getStarCount() {
            return dialog.starCount;
        }

        public void show() {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void setOkClickListener(View.OnClickListener confirmClickListener) {
        viewHolder.tvOk.setOnClickListener(confirmClickListener);
    }

    public void show() {
        // Any exception during show is logged rather than rethrown, and the steps after the
        // failing one are skipped.
        try {
            // Created once and reused, so a later show redisplays the same dialog with its earlier
            // state.
            if (dialog == null) {
                dialog = dialogBuilder.create();
            }
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // getWindow can return null, so the blur flag is cleared only when a window exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            }
            // Returning true consumes a back key event with repeat count 0; other keys and repeats
            // pass on.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0;
            });
            // Not cancelable, so back and outside touches cannot close the dialog; dismiss must be
            // called.
            dialog.setCancelable(false);
        } catch (Exception e) {
            Log.e("QuestionStarCountDialog", "show failed", e);
        }
    }
}
