/*
 * Stand-in for com.othershe.calendarview.listener.OnPagerChangeListener of CalendarView (SheHuan). No registry serves it (it
 * was published on JCenter/JitPack), so this small month calendar over Android's own widgets
 * offers what the app calls: see weiget/CalendarView.
 */
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** The month paged to: year, month (1-12) and the chosen day of the month. */
    void onPagerChanged(int[] date);
}
