/*
 * Stand-in for com.othershe.calendarview.bean.DateBean of CalendarView (SheHuan). No registry serves it (it
 * was published on JCenter/JitPack), so this small month calendar over Android's own widgets
 * offers what the app calls: see weiget/CalendarView.
 */
package com.othershe.calendarview.bean;

/** A day of the calendar. */
public class DateBean {

    private int[] solar;

    /** Year, month (1-12) and day. */
    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }
}
