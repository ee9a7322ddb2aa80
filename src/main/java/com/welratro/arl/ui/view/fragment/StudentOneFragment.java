/*
 * Student home page made of a month calendar plus shortcut tiles that open web pages through the
 * host Main2Activity. Tapping a day opens a CalendarCourseAlertDialog covering that day and the
 * six after it, and each day button asks the StudentRecordPresenter for one day's records. The
 * presenter answers through showStudentList, which fills whichever dialog was opened last. The
 * presenter is attached in onCreateView and detached in onDestroy, bracketing every request the
 * dialog makes.
 */
package com.welratro.arl.ui.view.fragment;

import android.os.Bundle;
import android.util.Log;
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
import com.welratro.arl.bean.resp.FindAllByStudentRespData;
import com.welratro.arl.contract.StudentRecordContract;
import com.welratro.arl.mvp.view.StudentListView;
import com.welratro.arl.presenter.main2.StudentRecordPresenter;
import com.welratro.arl.ui.view.activity2.common.Main2Activity;
import com.welratro.arl.ui.view.dialog.CalendarCourseAlertDialog;
import com.welratro.arl.ui.view.utils.DateUtil;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;

import java.util.ArrayList;

public class StudentOneFragment extends BaseFragment implements StudentListView {
    private View rootView;
    private Unbinder unbinder;

    private Main2Activity mainActivity;
    /**
     * Holds the most recently opened dialog, which is the one that showStudentList fills.
     */
    private CalendarCourseAlertDialog.Builder calendarDialog;

    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.tvCalendarDay)
    TextView tvCalendarDay;
    @BindView(R.id.rlRight)
    View rlRight;
    private StudentRecordContract presenter = null;
    /**
     * Read once when the fragment is created, as year, month and day, and used for the calendar's
     * starting month, its selection and the header text.
     */
    private int[] today = CalendarUtil.getCurrentDate();

    @OnClick({R.id.rlRight, R.id.ivNext, R.id.llPreviewTask, R.id.llProcess, R.id.ivLast})
    public void onClick(View v) {
        // ivLast and ivNext page the calendar; the other three ids open fixed URLs through the
        // host activity.
        switch (v.getId()) {
            case R.id.ivNext:
                calendarView.nextMonth();
                break;
            case R.id.ivLast:
                calendarView.lastMonth();
                break;
            case R.id.rlRight:
                // mainActivity is assigned in onCreateView, which returns before any click can
                // arrive.
                mainActivity.onOpenUrl(UrlConstants.lessonStudyUrl);
                break;
            case R.id.llPreviewTask: // 预习
                mainActivity.onOpenUrl(UrlConstants.previewTaskUrl);
                break;
            case R.id.llProcess:
                mainActivity.onOpenUrl(UrlConstants.studyProcessUrl);
                break;
        }
    }

    private void showCourseDialog(DateBean date) {
        // The chosen day's solar year, month and day are joined as y年m月d日 and parsed into a
        // millisecond timestamp, which is the base for all seven day buttons.
        final long timestamp = DateUtil.parseChineseDate(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
        calendarDialog = new CalendarCourseAlertDialog.Builder(getActivity());
        calendarDialog.bindDates(timestamp);
        calendarDialog.show();
        // The dialog opens on day 1, and the request for that day is sent at once rather than
        // waiting for a click.
        calendarDialog.selectDay(1);
        // Start and end are the same date, so each request covers exactly one day.
        presenter.loadRecords(DateUtil.formatDate(timestamp), DateUtil.formatDate(timestamp));

        calendarDialog.setDay1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(1);
                presenter.loadRecords(DateUtil.formatDate(timestamp), DateUtil.formatDate(timestamp));
            }
        });
        // Each later button adds (n − 1) × 86,400,000 ms, since one day is 24 × 60 × 60 × 1000 ms;
        // day 2 adds 86,400,000, and day 7 adds 6 × 86,400,000 = 518,400,000.
        calendarDialog.setDay2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(2);
                presenter.loadRecords(DateUtil.formatDate(timestamp + 86400000L),
                        DateUtil.formatDate(timestamp + 86400000L));
            }
        });
        calendarDialog.setDay3Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(3);
                presenter.loadRecords(DateUtil.formatDate(timestamp + 172800000L),
                        DateUtil.formatDate(timestamp + 172800000L));
            }
        });
        calendarDialog.setDay4Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(4);
                presenter.loadRecords(DateUtil.formatDate(timestamp + 259200000L),
                        DateUtil.formatDate(timestamp + 259200000L));
            }
        });
        calendarDialog.setDay5Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(5);
                presenter.loadRecords(DateUtil.formatDate(timestamp + 345600000L),
                        DateUtil.formatDate(timestamp + 345600000L));
            }
        });
        calendarDialog.setDay6Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(6);
                presenter.loadRecords(DateUtil.formatDate(timestamp + 432000000L),
                        DateUtil.formatDate(timestamp + 432000000L));
            }
        });
        calendarDialog.setDay7Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.selectDay(7);
                presenter.loadRecords(DateUtil.formatDate(timestamp + 518400000L),
                        DateUtil.formatDate(timestamp + 518400000L));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_student_1, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        presenter = new StudentRecordPresenter();
        // Attached before initCalendar, since a day tap can reach presenter.loadRecords once the
        // calendar is live.
        presenter.attachView(this);

        initCalendar();
        // The host must be a Main2Activity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (Main2Activity) getActivity();

        return rootView;
    }

    private void initCalendar() {
        //年份设置
        calendarView.setStartEndDate("2016.1", "2028.12");
        calendarView.setDisableStartEndDate("2016.10.10", "2028.10.10");

        // The initial month and the single selection both come from today, so the view opens on
        // the current month with today passed as the selection.
        calendarView.setInitDate(today[0] + "." + today[1]);//当前年月
        calendarView.setSingleDate(today[0] + "." + today[1] + "." + today[2]);//当前年月日
        calendarView.init();

        tvCalendarDay.setText(today[0] + "年" + today[1] + "月" + today[2] + "日");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] ymd) {
                // The header tracks the page shown, using the same y年m月d日 format as the text for a
                // tapped day.
                tvCalendarDay.setText(ymd[0] + "年" + ymd[1] + "月" + ymd[2] + "日");
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                tvCalendarDay.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月" + date.getSolar()[2] + "日");
                //课程表
                showCourseDialog(date);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreateView and stops the presenter from calling back
        // into this view.
        unbinder.unbind();
        presenter.detachView();
        Log.e("fragment", "studentOneFragment,onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("fragment", "studentOneFragment,onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragment", "studentOneFragment,onResume");
    }

    @Override
    public void showStudentList(FindAllByStudentRespData data) {
        // Results that arrive before any day has been tapped are dropped.
        if (calendarDialog != null)
            calendarDialog.setStudents(data == null || data.getRows() == null || data.getRows().size() == 0
                    ? new ArrayList<>() : data.getRows());
    }

    @Override
    public void onStudentListFailed(int errorcode, String errormsg) {
    }
}
