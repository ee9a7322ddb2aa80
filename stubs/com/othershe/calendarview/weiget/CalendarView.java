/*
 * Stand-in for com.othershe.calendarview.weiget.CalendarView of CalendarView (SheHuan). No registry
 * serves it (it was published on JCenter/JitPack). This one is a ViewPager of months between the
 * start and end months set: each page is a grid of the month's days under the weekday names; a tap
 * on a day outside the disabled range chooses it (highlighted) and tells the single-choose listener;
 * paging, by swipe or nextMonth/lastMonth/today, tells the pager listener. Dates are "y.m" or
 * "y.m.d" strings, as the library takes them.
 */
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;

/**
 * Setters only store parsed arrays, and init reads them to derive the page count from the start
 * and end months (1900.1 to 2049.12 gives 149*12+12 = 1800 pages), sets the adapter and jumps to
 * the init month clamped into range. Page index and month convert both ways by counting months
 * from the start month: with start 2020.11, position 3 is 2021.2. Each live grid is kept in a
 * sparse array by position, so choosing a day or calling today rebinds every kept page to move the
 * highlight. The pager listener gets the chosen day clamped to the new month's length, or day 1
 * when none is chosen.
 */
public class CalendarView extends ViewPager {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int[] startDate = {1900, 1};
    private int[] endDate = {2049, 12};
    private int[] initDate = CalendarUtil.getCurrentDate();
    private int[] singleDate;
    private int[] disableStart;
    private int[] disableEnd;
    private int count;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;
    private final SparseArray<GridLayout> pages = new SparseArray<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView setStartEndDate(String start, String end) {
        startDate = toArray(start);
        endDate = toArray(end);
        return this;
    }

    /** Days before start and after end ("y.m.d") cannot be chosen. */
    public CalendarView setDisableStartEndDate(String start, String end) {
        disableStart = toArray(start);
        disableEnd = toArray(end);
        return this;
    }

    /** The month ("y.m") shown first. */
    public CalendarView setInitDate(String date) {
        initDate = toArray(date);
        return this;
    }

    /** The day ("y.m.d") chosen at first. */
    public CalendarView setSingleDate(String date) {
        singleDate = toArray(date);
        return this;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void init() {
        count = (endDate[0] - startDate[0]) * 12 + endDate[1] - startDate[1] + 1;
        setAdapter(new MonthAdapter());
        setCurrentItem(position(initDate[0], initDate[1]), false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerChangeListener != null) {
                    int[] month = month(position);
                    int day = singleDate != null ? Math.min(singleDate[2], daysIn(month[0], month[1])) : 1;
                    pagerChangeListener.onPagerChanged(new int[]{month[0], month[1], day});
                }
            }
        });
    }

    public void nextMonth() {
        if (getCurrentItem() < count - 1) {
            setCurrentItem(getCurrentItem() + 1, false);
        }
    }

    public void lastMonth() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, false);
        }
    }

    /** Chooses today and shows its month. */
    public void today() {
        singleDate = CalendarUtil.getCurrentDate();
        refreshPages();
        setCurrentItem(position(singleDate[0], singleDate[1]), false);
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GridLayout grid = new GridLayout(getContext());
            grid.setColumnCount(7);
            bindMonth(grid, position);
            pages.put(position, grid);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            pages.remove(position);
            container.removeView((View) object);
        }
    }

    private void bindMonth(GridLayout grid, int position) {
        grid.removeAllViews();
        int[] month = month(position);
        for (String name : WEEK) {
            grid.addView(cell(name));
        }
        Calendar first = Calendar.getInstance();
        first.set(month[0], month[1] - 1, 1);
        for (int i = 1; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            grid.addView(cell(""));
        }
        for (int day = 1; day <= daysIn(month[0], month[1]); day++) {
            int[] date = {month[0], month[1], day};
            TextView cell = cell(String.valueOf(day));
            if (enabled(date)) {
                cell.setOnClickListener(v -> choose(v, date));
            } else {
                cell.setTextColor(Color.LTGRAY);
            }
            if (singleDate != null && compare(date, singleDate) == 0) {
                cell.setBackgroundColor(0xFFB3D4FC);
            }
            grid.addView(cell);
        }
    }

    private void choose(View view, int[] date) {
        singleDate = date;
        refreshPages();
        if (singleChooseListener != null) {
            DateBean bean = new DateBean();
            bean.setSolar(date[0], date[1], date[2]);
            singleChooseListener.onSingleChoose(view, bean);
        }
    }

    private void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            bindMonth(pages.valueAt(i), pages.keyAt(i));
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        params.height = size;
        cell.setLayoutParams(params);
        return cell;
    }

    private boolean enabled(int[] date) {
        return (disableStart == null || compare(date, disableStart) >= 0)
                && (disableEnd == null || compare(date, disableEnd) <= 0);
    }

    private int position(int year, int month) {
        return Math.max(0, Math.min(count - 1, (year - startDate[0]) * 12 + month - startDate[1]));
    }

    private int[] month(int position) {
        int months = startDate[1] - 1 + position;
        return new int[]{startDate[0] + months / 12, months % 12 + 1};
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int[] toArray(String date) {
        String[] parts = date.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }
}
