/*
 * Drives a teacher's schedule screen from a month calendar. onCreateView binds views, creates and
 * attaches the presenter, then sets up the calendar. Picking a day opens a dialog whose seven
 * buttons each query one day, counting from the picked day. The presenter returns rows through
 * showTeacherListItems. Delete, agree, refuse and create actions go to the presenter, and each
 * success callback re-highlights and re-queries the day remembered in selectedOption and
 * selectedDateText. Header buttons either page the calendar or ask the host activity to open a
 * URL.
 */
package com.welratro.arl.ui.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welratro.arl.R;
import com.welratro.arl.UrlConstants;
import com.welratro.arl.bean.req.InsertBatchByTeacherReqData;
import com.welratro.arl.bean.resp.QueryAllByTeacherRespData;
import com.welratro.arl.mvp.view.TeacherListView;
import com.welratro.arl.contract.TeacherScheduleContract;
import com.welratro.arl.presenter.main2.TeacherSchedulePresenter;
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity;
import com.welratro.arl.ui.view.dialog.CalendarTeacherAlertDialog;
import com.welratro.arl.ui.view.dialog.CheckTimeTeacherAlertDialog;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;

/**
 * Implementing TeacherListView is what lets the presenter deliver query results and action
 * outcomes back to this fragment.
 */
public class TeacherOneFragment extends BaseFragment implements TeacherListView {

    @BindView(R.id.calendarViewTeacher)
    CalendarView calendarViewTeacher;

    @BindView(R.id.tvCalendarDay)
    TextView tvCalendarDay;
    private Unbinder unbinder;
    private View rootView;

    private MainTeacherActivity mainActivity;
    private TeacherScheduleContract presenter = null;
    private CalendarTeacherAlertDialog.Builder calendarDialog = null;
    private CheckTimeTeacherAlertDialog.Builder checkTimeDialog = null;
    /**
     * The code reads index 0, 1 and 2 as year, month and day, both for the calendar setup strings
     * and for the label.
     */
    private int[] currentDate = CalendarUtil.getCurrentDate();
    /**
     * Stays -1 until a day dialog is first shown, then holds 1 to 7 for the highlighted day
     * button, which the success callbacks re-highlight.
     */
    private int selectedOption = -1;
    /**
     * Formatted date of the highlighted day, used as both bounds when the success callbacks
     * re-query.
     */
    private String selectedDateText = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_teacher_1, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The cast requires the host to be MainTeacherActivity, otherwise it throws
        // ClassCastException; the URL buttons rely on this reference.
        mainActivity = (MainTeacherActivity) getActivity();
        presenter = new TeacherSchedulePresenter();
        // Attaching before the calendar is set up means the presenter already has its view by the
        // time any tap handler can query through it.
        presenter.attachView(this);
        setupCalendar();

        return rootView;
    }

    private void setupCalendar() {
        // The range is given as "year.month" strings and the disabled range as "year.month.day"
        // strings.
        calendarViewTeacher.setStartEndDate("2016.1", "2028.12");
        calendarViewTeacher.setDisableStartEndDate("2016.10.10", "2028.10.10");
        // For currentDate = {y, m, d} this builds "y.m" for the first visible month and "y.m.d"
        // for the preselected day.
        calendarViewTeacher.setInitDate(this.currentDate[0] + "." + this.currentDate[1]);
        calendarViewTeacher.setSingleDate(this.currentDate[0] + "." + this.currentDate[1] + "." + this.currentDate[2]);
        // init comes after every setter so the calendar builds with the range, initial month and
        // selection set above.
        calendarViewTeacher.init();

        tvCalendarDay.setText(currentDate[0] + "年" + currentDate[1] + "月" + currentDate[2] + "日");

        calendarViewTeacher.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] ints) {
                // Only the first three values of the page array are shown, in the same
                // year/month/day label format as the initial text.
                tvCalendarDay.setText(ints[0] + "年" + ints[1] + "月" + ints[2] + "日");
            }
        });

        calendarViewTeacher.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View v, DateBean date) {
                // The label is updated before the dialog opens, so it shows the picked day even
                // while the dialog covers the screen.
                tvCalendarDay.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2]+ "日");
                showDayDialog(date);
            }
        });

    }

    private void showDayDialog(DateBean date) {
        // The picked day is rebuilt in the same year/month/day format as the label and parsed into
        // a millisecond timestamp that every day button offsets from.
        final long startTime = DateUtil.parseChineseDate(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
        // Every pick builds a fresh dialog and replaces the field, so the presenter callbacks
        // always act on the most recently opened dialog.
        calendarDialog = new CalendarTeacherAlertDialog.Builder(getActivity());
        calendarDialog.bindStartTime(startTime);
        calendarDialog.show();

        // Opening preselects day 1 and fetches it right away, passing the same date as start and
        // end so the range covers a single day.
        calendarDialog.highlightDay(1);
        presenter.queryByDateRange(DateUtil.formatDate(startTime), DateUtil.formatDate(startTime));
        selectedOption = 1;
        selectedDateText = DateUtil.formatDate(startTime);

        // Each day button queries the schedule of one of the seven days starting at startTime
        calendarDialog.setDay1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(1);
                presenter.queryByDateRange(DateUtil.formatDate(startTime), DateUtil.formatDate(startTime));
                selectedOption = 1;
                selectedDateText = DateUtil.formatDate(startTime);
            }
        });

        calendarDialog.setDay2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(2);
                // 24*60*60*1000 is 86,400,000 ms, one day, so button N adds N-1 days. The largest
                // offset, 144*60*60*1000 = 518,400,000, still fits in int before being added to
                // the long.
                presenter.queryByDateRange(DateUtil.formatDate(startTime+24*60*60*1000),
                        DateUtil.formatDate(startTime+24*60*60*1000));
                selectedOption = 2;
                selectedDateText = DateUtil.formatDate(startTime+24*60*60*1000);
            }
        });

        calendarDialog.setDay3Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(3);
                presenter.queryByDateRange(DateUtil.formatDate(startTime+48*60*60*1000),
                        DateUtil.formatDate(startTime+48*60*60*1000));
                selectedOption = 3;
                selectedDateText = DateUtil.formatDate(startTime+48*60*60*1000);
            }
        });

        calendarDialog.setDay4Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(4);
                presenter.queryByDateRange(DateUtil.formatDate(startTime+72*60*60*1000),
                        DateUtil.formatDate(startTime+72*60*60*1000));
                selectedOption = 4;
                selectedDateText = DateUtil.formatDate(startTime+72*60*60*1000);
            }
        });

        calendarDialog.setDay5Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(5);
                presenter.queryByDateRange(DateUtil.formatDate(startTime+96*60*60*1000),
                        DateUtil.formatDate(startTime+96*60*60*1000));
                selectedOption = 5;
                selectedDateText = DateUtil.formatDate(startTime+96*60*60*1000);
            }
        });

        calendarDialog.setDay6Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(6);
                presenter.queryByDateRange(DateUtil.formatDate(startTime+120*60*60*1000),
                        DateUtil.formatDate(startTime+120*60*60*1000));
                selectedOption = 6;
                selectedDateText = DateUtil.formatDate(startTime+120*60*60*1000);
            }
        });

        calendarDialog.setDay7Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.highlightDay(7);
                presenter.queryByDateRange(DateUtil.formatDate(startTime+144*60*60*1000),
                        DateUtil.formatDate(startTime+144*60*60*1000));
                selectedOption = 7;
                selectedDateText = DateUtil.formatDate(startTime+144*60*60*1000);
            }
        });

        calendarDialog.setDelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row to delete is whatever the dialog reports as selected at the moment of
                // the tap.
                presenter.deleteSchedule(calendarDialog.getSelectedItem().getId());
            }
        });

        calendarDialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agree sends status "2" for the selected row's use id; refuse below sends "3" the
                // same way.
                presenter.updateAppointmentStatus(calendarDialog.getSelectedItem().getUseId(), "2");
            }
        });

        calendarDialog.setRefuseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateAppointmentStatus(calendarDialog.getSelectedItem().getUseId(), "3");
            }
        });

        calendarDialog.setCreateTimeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new picker on each tap. This field is what onSchedulesInserted
                // dismisses.
                checkTimeDialog = new CheckTimeTeacherAlertDialog.Builder(getActivity());
                // The picker is always seeded with the day first picked on the calendar, not with
                // the offset of the highlighted button.
                checkTimeDialog.setDate(startTime);
                checkTimeDialog.show();

                checkTimeDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkTimeDialog.dismiss();
                        // Nulling the field keeps onSchedulesInserted from dismissing a picker that
                        // is already gone.
                        checkTimeDialog = null;
                    }
                });

                checkTimeDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<InsertBatchByTeacherReqData> added = checkTimeDialog.getAddedTimes();
                        // A null or empty list of added times only shows a toast, so no insert
                        // request is sent.
                        if (added == null || added.size() == 0) {
                            sendToast("请添加新增预约时间！");
                            return;
                        }
                        // When this succeeds, onSchedulesInserted closes the picker and refreshes
                        // the list.
                        presenter.insertBatch(added);
                    }
                });
            }
        });
    }

    @Override
    public void showTeacherListItems(ArrayList<QueryAllByTeacherRespData> list) {
        // A null or empty result is replaced with an empty list, so the dialog is always bound
        // with a non-null list.
        if (list == null || list.size() == 0) {
            list = new ArrayList<QueryAllByTeacherRespData>();
        }
        // calendarDialog is only set by showDayDialog, and every query is started from that
        // dialog's code paths, so it exists here.
        calendarDialog.bindData(list);
    }

    @Override
    public void onTeacherListFailed(final int errno, final String error) {

    }

    @Override
    public void onSchedulesInserted() {
        // The picker may never have been opened or may already have been cancelled and nulled,
        // hence the check.
        if (checkTimeDialog != null) {
            checkTimeDialog.dismiss();
            checkTimeDialog = null;
        }
        // Re-highlighting before re-querying keeps the button state in step with the day whose
        // rows are reloaded.
        calendarDialog.highlightDay(selectedOption);
        presenter.queryByDateRange(selectedDateText, selectedDateText);
    }

    @Override
    public void onScheduleDeleted() {
        // Like onAppointmentUpdated and onSchedulesInserted, this re-highlights and re-queries the
        // remembered day.
        calendarDialog.highlightDay(selectedOption);
        presenter.queryByDateRange(selectedDateText, selectedDateText);
    }

    @Override
    public void onAppointmentUpdated() {
        // Reached after either an agree or a refuse, since both go through
        // updateAppointmentStatus.
        calendarDialog.highlightDay(selectedOption);
        presenter.queryByDateRange(selectedDateText, selectedDateText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are released before the presenter is detached.
        unbinder.unbind();
        presenter.detachView();
    }

    /**
     * The generated binding forwards clicks on exactly these five ids, each of which has its own
     * case below.
     */
    @OnClick({ R.id.ivLast, R.id.ivNext ,
            R.id.ivManagement,R.id.ivCreateLive,
            R.id.rlRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLast:
                // Paging moves the calendar one month; the page change listener registered in
                // setupCalendar is what refreshes the label.
                calendarViewTeacher.lastMonth();
                break;
            case R.id.ivNext:
                calendarViewTeacher.nextMonth();
                break;
            case R.id.ivManagement:
                // The last three cases differ only in which UrlConstants entry the host activity
                // is asked to open.
                mainActivity.onOpenUrl(UrlConstants.teacherManagementUrl);
                break;
            case R.id.ivCreateLive:
                mainActivity.onOpenUrl(UrlConstants.createLiveUrl);
                break;
            case R.id.rlRight:
                mainActivity.onOpenUrl(UrlConstants.myVideoUrl);
                break;
            default:
                break;
        }
    }
}
