/*
 * Builds the teacher's calendar dialog on dialog_calendar_course, reusing
 * CalendarCourseAlertDialog's ViewHolder, and appends a row of four action labels under it. The
 * dialog loads nothing itself. Callers react to day and action taps through the Builder listeners,
 * push state back with highlightDay, bindStartTime, showLoading and bindData, and read the chosen
 * entry with getSelectedItem. schedules and selectedPosition are shared by the tap handler,
 * showActions and getSelectedItem, and bindData resets both together. The dialog opens with day 1
 * highlighted, an empty schedule and the loading overlay shown.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.welratro.arl.R;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.ui.view.adapter.QueryByAllTeacherAdapter;
import com.welratro.arl.ui.view.utils.DateUtil;

import java.util.ArrayList;

/**
 * Teacher side of CalendarCourseAlertDialog: the same seven-day strip and layout, above the
 * teacher's schedule of the chosen day, with a row of actions on the chosen entry (delete the
 * slot, agree to or refuse its appointment) and one to add new free times. Instances come only
 * from Builder, whose setters may run before or after show().
 */
public class CalendarTeacherAlertDialog {

    private final Context context;
    private final AlertDialog.Builder dialogBuilder;
    /**
     * Views of the shared layout; the Builder setters attach listeners to them directly.
     */
    private final CalendarCourseAlertDialog.ViewHolder views;
    /**
     * Set only by show(); nothing in this class reads it.
     */
    private AlertDialog dialog = null;

    private final QueryByAllTeacherAdapter scheduleAdapter;
    /**
     * The list last given to bindData, held by reference; selectedPosition indexes into it.
     */
    private ArrayList<QueryAllByTeacherRespData> schedules = new ArrayList<>();
    /**
     * Kept equal to the adapter's selected position by the tap handler and by bindData, so the
     * highlighted row is the one the actions apply to.
     */
    private int selectedPosition = 0;

    private final TextView tvDel;
    private final TextView tvAgree;
    private final TextView tvRefuse;
    private final TextView tvCreateTime;

    private CalendarTeacherAlertDialog(Context context) {
        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_calendar_course, null);
        dialogBuilder.setView(view);
        views = new CalendarCourseAlertDialog.ViewHolder(view);
        // The custom loading animation is applied only above API 22; older versions keep the
        // progress bar's default drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            views.progressBarLoading.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_circle_loading_animation));
        }
        scheduleAdapter = new QueryByAllTeacherAdapter(context);
        views.lvStudent.setAdapter(scheduleAdapter);
        // A tap chooses the entry the actions apply to.
        views.lvStudent.setOnItemClickListener((parent, view1, position, id) -> {
            // Both positions are updated before showActions, so the visible labels match the newly
            // tapped entry.
            selectedPosition = position;
            scheduleAdapter.setSelectedPosition(position);
            scheduleAdapter.notifyDataSetChanged();
            showActions();
        });

        LinearLayout llActions = new LinearLayout(context);
        llActions.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        // Each label gets weight 1 in a zero-width slot, so the visible labels share the row
        // equally and hidden (GONE) ones take no space.
        tvDel = addAction(llActions, "删除");
        tvAgree = addAction(llActions, "同意");
        tvRefuse = addAction(llActions, "拒绝");
        tvCreateTime = addAction(llActions, "新增时间");
        ((ViewGroup) view).addView(llActions);

        // Order matters here. bindData hides the loading overlay, and highlightDay then shows it
        // again, so the dialog opens in the loading state with only the add-time label visible.
        bindData(new ArrayList<>());
        // Highlights the first day and shows the loading overlay until bindData hides it.
        highlightDay(1);

        // Swallows clicks on the loading overlay
        views.llShowLoad.setOnClickListener(view1 -> {

        });
    }

    /**
     * Builds one centred blue label with 12 dp vertical padding, adds it to llActions and returns
     * it, so a Builder setter can attach its listener later.
     */
    private TextView addAction(LinearLayout llActions, String text) {
        TextView action = new TextView(context);
        action.setText(text);
        action.setGravity(Gravity.CENTER);
        action.setPadding(0, SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12));
        action.setTextColor(context.getResources().getColor(R.color.login_blue));
        llActions.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return action;
    }

    /**
     * Delete needs a chosen entry; agree and refuse need one that carries an appointment (use
     * type 1, a one-to-one lesson, or 2, a one-to-one question). Adding times is always offered.
     */
    private void showActions() {
        // Example with 3 entries and selectedPosition 0: an entry of use type "1" shows delete,
        // agree and refuse, while any other type shows delete only. With an empty list, hasEntry
        // is false and only the add-time label stays.
        boolean hasEntry = selectedPosition < schedules.size();
        String useType = hasEntry ? schedules.get(selectedPosition).getUseType() : null;
        boolean isAppointment = "1".equals(useType) || "2".equals(useType);
        tvDel.setVisibility(hasEntry ? View.VISIBLE : View.GONE);
        tvAgree.setVisibility(isAppointment ? View.VISIBLE : View.GONE);
        tvRefuse.setVisibility(isAppointment ? View.VISIBLE : View.GONE);
    }

    /**
     * Cells are listed in order, so index i is day i + 1; highlightDay and bindStartTime both rely
     * on that order.
     */
    private View[] dayCells() {
        return new View[]{views.rl1, views.rl2, views.rl3, views.rl4, views.rl5, views.rl6, views.rl7};
    }

    private TextView[] dayTexts() {
        return new TextView[]{views.tvDay1, views.tvDay2, views.tvDay3, views.tvDay4, views.tvDay5, views.tvDay6, views.tvDay7};
    }

    /**
     * As CalendarCourseAlertDialog.selectDay: shows the loading overlay and highlights day 1 to 7;
     * any other value leaves every cell unhighlighted.
     */
    private void highlightDay(int day) {
        // The overlay is shown on every call, even for an out-of-range day, and it stays up until
        // bindData hides it.
        views.llShowLoad.setVisibility(View.VISIBLE);
        View[] cells = dayCells();
        TextView[] days = dayTexts();
        // Every cell is reset first, so at most one stays highlighted. For example, day 3 then
        // paints cells[2] white with text_1_color text.
        for (int i = 0; i < cells.length; i++) {
            cells[i].setBackground(null);
            days[i].setTextColor(context.getResources().getColor(R.color.colorWhite));
        }
        if (day < 1 || day > 7) {
            return;
        }
        cells[day - 1].setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        days[day - 1].setTextColor(context.getResources().getColor(R.color.text_1_color));
    }

    /**
     * Cell N shows startTime plus N - 1 days; the header spans cell 1 to cell 7.
     */
    private void bindStartTime(long startTime) {
        // 24 * 3600 is the int 86,400, and multiplying by 1000L gives the long 86,400,000 ms. The
        // header therefore ends 6 days, or 518,400,000 ms, after startTime.
        long day = 24 * 3600 * 1000L;
        views.tvStartToEnd.setText(DateUtil.formatMonthDay(startTime) + " | " + DateUtil.formatMonthDay(startTime + 6 * day));
        TextView[] days = dayTexts();
        TextView[] weeks = {views.tvWeek1, views.tvWeek2, views.tvWeek3, views.tvWeek4, views.tvWeek5, views.tvWeek6, views.tvWeek7};
        for (int i = 0; i < days.length; i++) {
            // Cell i + 1 shows i days after startTime, so cell 1 gets startTime itself and cell 7
            // gets startTime plus 6 days. The weekday names are taken from the same instants.
            days[i].setText(DateUtil.formatMonthDay(startTime + i * day));
            weeks[i].setText(DateUtil.getWeekdayName(startTime + i * day));
        }
    }

    private void showLoading() {
        views.llShowLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading overlay and shows the day's schedule with its first entry chosen.
     */
    private void bindData(ArrayList<QueryAllByTeacherRespData> list) {
        // Hiding the overlay here ends the loading state that highlightDay or showLoading started.
        views.llShowLoad.setVisibility(View.GONE);
        schedules = list;
        // The chosen entry goes back to the first one on every bind, even for an empty list. In
        // that case getSelectedItem has no entry to return.
        selectedPosition = 0;
        scheduleAdapter.setSelectedPosition(0);
        scheduleAdapter.setItems(list);
        scheduleAdapter.notifyDataSetChanged();
        showActions();
    }

    /**
     * Reads schedules at selectedPosition. With an empty list, ArrayList.get throws
     * IndexOutOfBoundsException, so this needs at least one entry.
     */
    private QueryAllByTeacherRespData getSelectedItem() {
        return schedules.get(selectedPosition);
    }

    public void show() {
        // AlertDialog.Builder.show creates the dialog from the prepared view and shows it at once,
        // which is why dialog stays null until here.
        dialog = dialogBuilder.show();
        // getWindow is checked because it can return null; when present, the blur-behind flag is
        // cleared.
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    /**
     * The only way to get an instance. The constructor builds every view at once, so each setter
     * attaches its listener straight away.
     */
    public static class Builder {
        private final CalendarTeacherAlertDialog calendarDialog;

        public Builder(Context context) {
            this.calendarDialog = new CalendarTeacherAlertDialog(context);
        }

        /**
         * Each day setter attaches to one cell only. A tap does not change the highlight or the
         * list itself; those change only through highlightDay, bindStartTime and bindData.
         */
        public Builder setDay1Listener(View.OnClickListener listener) {
            calendarDialog.views.rl1.setOnClickListener(listener);
            return this;
        }

        public Builder setDay2Listener(View.OnClickListener listener) {
            calendarDialog.views.rl2.setOnClickListener(listener);
            return this;
        }

        public Builder setDay3Listener(View.OnClickListener listener) {
            calendarDialog.views.rl3.setOnClickListener(listener);
            return this;
        }

        public Builder setDay4Listener(View.OnClickListener listener) {
            calendarDialog.views.rl4.setOnClickListener(listener);
            return this;
        }

        public Builder setDay5Listener(View.OnClickListener listener) {
            calendarDialog.views.rl5.setOnClickListener(listener);
            return this;
        }

        public Builder setDay6Listener(View.OnClickListener listener) {
            calendarDialog.views.rl6.setOnClickListener(listener);
            return this;
        }

        public Builder setDay7Listener(View.OnClickListener listener) {
            calendarDialog.views.rl7.setOnClickListener(listener);
            return this;
        }

        /**
         * The action listeners receive the tapped label as their View; the entry they apply to is
         * read through getSelectedItem.
         */
        public Builder setDelListener(View.OnClickListener listener) {
            calendarDialog.tvDel.setOnClickListener(listener);
            return this;
        }

        public Builder setAgreeListener(View.OnClickListener listener) {
            calendarDialog.tvAgree.setOnClickListener(listener);
            return this;
        }

        public Builder setRefuseListener(View.OnClickListener listener) {
            calendarDialog.tvRefuse.setOnClickListener(listener);
            return this;
        }

        public Builder setCreateTimeListener(View.OnClickListener listener) {
            calendarDialog.tvCreateTime.setOnClickListener(listener);
            return this;
        }

        public void show() {
            calendarDialog.show();
        }

        /**
         * The methods from here on pass straight to the dialog, so the Builder remains the
         * caller's handle after show().
         */
        public void highlightDay(int day) {
            calendarDialog.highlightDay(day);
        }

        public void bindStartTime(long startTime) {
            calendarDialog.bindStartTime(startTime);
        }

        public void showLoading() {
            calendarDialog.showLoading();
        }

        public void bindData(ArrayList<QueryAllByTeacherRespData> list) {
            calendarDialog.bindData(list);
        }

        public QueryAllByTeacherRespData getSelectedItem() {
            return calendarDialog.getSelectedItem();
        }
    }
}
