/*
 * Shows a dialog that lays out one week as seven tappable day cells above a student list with a
 * loading overlay. Callers go through the nested Builder, whose constructor inflates the layout,
 * binds it into a ViewHolder, and starts with day one highlighted, the overlay shown and an empty
 * list. bindDates labels the seven cells from a start timestamp, selectDay highlights one cell and
 * raises the overlay, and setStudents hides the overlay and replaces the list rows. The overlay
 * therefore stays up from each selectDay until setStudents is called. Because all calls act on the
 * same views, they work both before and after show.
 */
package com.welratro.arl.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.ui.view.adapter.FindByAllStudentAdapter;
import com.welratro.arl.ui.view.utils.DateUtil;

import java.util.ArrayList;

public class CalendarCourseAlertDialog {

    /**
     * Used for colour and drawable lookups and to create the adapter.
     */
    private final Context context;
    private final AlertDialog.Builder dialogBuilder;
    private final ViewHolder views;
    /**
     * Null until show runs.
     */
    private AlertDialog dialog = null;

    /**
     * One adapter is kept for the dialog's lifetime; setStudents swaps its data instead of
     * creating a new adapter.
     */
    private final FindByAllStudentAdapter studentAdapter;

    /**
     * Private, so instances come only from Builder. Views must be bound before the drawable,
     * adapter and selection are set, since each of those steps dereferences a holder field.
     */
    private CalendarCourseAlertDialog(Context context) {
        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_calendar_course, null);
        dialogBuilder.setView(view);
        views = new ViewHolder(view);
        // Only on API 23 and above, where SDK_INT exceeds LOLLIPOP_MR1 (22), is the spinner given
        // the custom loading drawable; older versions keep the default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            views.progressBarLoading.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_circle_loading_animation));
        }
        studentAdapter = new FindByAllStudentAdapter(context);
        views.lvStudent.setAdapter(studentAdapter);
        // Starting with an empty list means no rows appear until setStudents supplies data.
        studentAdapter.setData(new ArrayList<>());
        studentAdapter.notifyDataSetChanged();
        // Highlights the first cell and makes the overlay visible, so a freshly built dialog opens
        // in the loading state.
        selectDay(1);

        // Swallows clicks on the loading overlay
        views.llShowLoad.setOnClickListener(view1 -> {

        });
    }

    /**
     * Resets all seven cells to no background and white text, then paints the chosen cell white
     * with text_1_color text. For example, selectDay(3) makes rl3 white and tvDay3 text_1_color,
     * while the other six keep white text on no background. The day must be 1 to 7. Any other
     * value still clears every cell and shows the overlay, but returns before highlighting,
     * leaving no cell selected.
     */
    private void selectDay(int day) {
        // The overlay is raised first and stays visible until setStudents hides it.
        views.llShowLoad.setVisibility(View.VISIBLE);
        views.rl1.setBackground(null);
        views.rl2.setBackground(null);
        views.rl3.setBackground(null);
        views.rl4.setBackground(null);
        views.rl5.setBackground(null);
        views.rl6.setBackground(null);
        views.rl7.setBackground(null);

        views.tvDay1.setTextColor(context.getResources().getColor(R.color.colorWhite));
        views.tvDay2.setTextColor(context.getResources().getColor(R.color.colorWhite));
        views.tvDay3.setTextColor(context.getResources().getColor(R.color.colorWhite));
        views.tvDay4.setTextColor(context.getResources().getColor(R.color.colorWhite));
        views.tvDay5.setTextColor(context.getResources().getColor(R.color.colorWhite));
        views.tvDay6.setTextColor(context.getResources().getColor(R.color.colorWhite));
        views.tvDay7.setTextColor(context.getResources().getColor(R.color.colorWhite));

        TextView tvDay;
        if (day == 1) {
            views.rl1.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay1;
        } else if (day == 2) {
            views.rl2.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay2;
        } else if (day == 3) {
            views.rl3.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay3;
        } else if (day == 4) {
            views.rl4.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay4;
        } else if (day == 5) {
            views.rl5.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay5;
        } else if (day == 6) {
            views.rl6.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay6;
        } else if (day == 7) {
            views.rl7.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            tvDay = views.tvDay7;
        } else {
            return;
        }
        tvDay.setTextColor(context.getResources().getColor(R.color.text_1_color));
    }

    /**
     * Labels seven consecutive days starting at date, a millisecond timestamp, by adding whole
     * days of 86,400,000 ms (24 * 3600 * 1000). The header joins the first and seventh day. The
     * largest offset, 6 * 86,400,000 = 518,400,000 ms, is computed in int and fits before being
     * widened for the addition to the long date.
     */
    private void bindDates(long date) {
        views.tvStartToEnd.setText(DateUtil.formatMonthDay(date) + " | " + DateUtil.formatMonthDay(date + 6 * 24 * 3600 * 1000));
        views.tvDay1.setText(DateUtil.formatMonthDay(date));
        views.tvDay2.setText(DateUtil.formatMonthDay(date + (24 * 3600 * 1000)));
        views.tvDay3.setText(DateUtil.formatMonthDay(date + (2 * 24 * 3600 * 1000)));
        views.tvDay4.setText(DateUtil.formatMonthDay(date + (3 * 24 * 3600 * 1000)));
        views.tvDay5.setText(DateUtil.formatMonthDay(date + (4 * 24 * 3600 * 1000)));
        views.tvDay6.setText(DateUtil.formatMonthDay(date + (5 * 24 * 3600 * 1000)));
        views.tvDay7.setText(DateUtil.formatMonthDay(date + (6 * 24 * 3600 * 1000)));
        views.tvWeek1.setText(DateUtil.getWeekdayName(date));
        views.tvWeek2.setText(DateUtil.getWeekdayName(date + (24 * 3600 * 1000)));
        views.tvWeek3.setText(DateUtil.getWeekdayName(date + (2 * 24 * 3600 * 1000)));
        views.tvWeek4.setText(DateUtil.getWeekdayName(date + (3 * 24 * 3600 * 1000)));
        views.tvWeek5.setText(DateUtil.getWeekdayName(date + (4 * 24 * 3600 * 1000)));
        views.tvWeek6.setText(DateUtil.getWeekdayName(date + (5 * 24 * 3600 * 1000)));
        views.tvWeek7.setText(DateUtil.getWeekdayName(date + (6 * 24 * 3600 * 1000)));
    }

    /**
     * Each setDayNListener replaces any earlier listener on that cell's container. Tapping a cell
     * does not move the highlight by itself; the supplied listener has to call selectDay.
     */
    private void setDay1Listener(View.OnClickListener listener) {
        views.rl1.setOnClickListener(listener);
    }

    /**
     * Hides the overlay and replaces the adapter's rows with listStudents; an empty list leaves
     * the list blank with the overlay gone.
     */
    private void setStudents(ArrayList<FindAllByStudentRespData.Rows> listStudents) {
        views.llShowLoad.setVisibility(View.GONE);
        studentAdapter.setData(listStudents);
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * Public facade over the private dialog. The setDayNListener methods return the Builder for
     * chaining, while show, selectDay, bindDates and setStudents return void and delegate
     * directly. The Builder therefore stays usable after show to update the dialog's views.
     */
    public static class Builder {
        private final CalendarCourseAlertDialog calendarDialog;

        public Builder(Context context) {
            this.calendarDialog = new CalendarCourseAlertDialog(context);
        }

        public Builder setDay1Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay1Listener(listener);
            return this;
        }

        public Builder setDay2Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay2Listener(listener);
            return this;
        }
        public Builder setDay3Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay3Listener(listener);
            return this;
        }
        public Builder setDay4Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay4Listener(listener);
            return this;
        }
        public Builder setDay5Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay5Listener(listener);
            return this;
        }
        public Builder setDay6Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay6Listener(listener);
            return this;
        }
        public Builder setDay7Listener(View.OnClickListener listener) {
            this.calendarDialog.setDay7Listener(listener);
            return this;
        }

        public void show() {
            this.calendarDialog.show();
        }
        public void selectDay(int day) {
            this.calendarDialog.selectDay(day);
        }

        public void bindDates(long date) {
            this.calendarDialog.bindDates(date);
        }

        public void setStudents(ArrayList<FindAllByStudentRespData.Rows> listStudents) {
            this.calendarDialog.setStudents(listStudents);
        }
    }

    private void setDay2Listener(View.OnClickListener listener) {
        views.rl2.setOnClickListener(listener);
    }
    private void setDay3Listener(View.OnClickListener listener) {
        views.rl3.setOnClickListener(listener);
    }
    private void setDay4Listener(View.OnClickListener listener) {
        views.rl4.setOnClickListener(listener);
    }
    private void setDay5Listener(View.OnClickListener listener) {
        views.rl5.setOnClickListener(listener);
    }
    private void setDay6Listener(View.OnClickListener listener) {
        views.rl6.setOnClickListener(listener);
    }
    private void setDay7Listener(View.OnClickListener listener) {
        views.rl7.setOnClickListener(listener);
    }

    /**
     * Each call has the builder create and show a dialog and keeps the result in dialog. The
     * blur-behind flag is cleared only when getWindow returns a window.
     */
    public void show() {
        dialog = dialogBuilder.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    /**
     * All fields are bound in the constructor, so every field is set once the holder exists.
     */
    static class ViewHolder {
        @BindView(R.id.tvStartToEnd)
        TextView tvStartToEnd;
        @BindView(R.id.tvDay1)
        TextView tvDay1;
        @BindView(R.id.tvDay2)
        TextView tvDay2;
        @BindView(R.id.tvDay3)
        TextView tvDay3;
        @BindView(R.id.tvDay4)
        TextView tvDay4;
        @BindView(R.id.tvDay5)
        TextView tvDay5;
        @BindView(R.id.tvDay6)
        TextView tvDay6;
        @BindView(R.id.tvDay7)
        TextView tvDay7;
        @BindView(R.id.tvWeek1)
        TextView tvWeek1;
        @BindView(R.id.tvWeek2)
        TextView tvWeek2;
        @BindView(R.id.tvWeek3)
        TextView tvWeek3;
        @BindView(R.id.tvWeek4)
        TextView tvWeek4;
        @BindView(R.id.tvWeek5)
        TextView tvWeek5;
        @BindView(R.id.tvWeek6)
        TextView tvWeek6;
        @BindView(R.id.tvWeek7)
        TextView tvWeek7;

        /**
         * Containers for the seven day cells, paired by number with tvDay and tvWeek. They receive
         * the click listeners and the selection background.
         */
        @BindView(R.id.rl1)
        View rl1;
        @BindView(R.id.rl2)
        View rl2;
        @BindView(R.id.rl3)
        View rl3;
        @BindView(R.id.rl4)
        View rl4;
        @BindView(R.id.rl5)
        View rl5;
        @BindView(R.id.rl6)
        View rl6;
        @BindView(R.id.rl7)
        View rl7;


        /**
         * Set VISIBLE by selectDay and GONE by setStudents.
         */
        @BindView(R.id.llShowLoad)
        View llShowLoad;
        @BindView(R.id.lvStudent)
        ListView lvStudent;
        @BindView(R.id.progressbar_loading)
        ProgressBar progressBarLoading;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
