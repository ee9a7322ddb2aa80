/*
 * Stand-in for com.othershe.calendarview.utils.CalendarUtil of CalendarView (SheHuan). No registry serves it (it
 * was published on JCenter/JitPack), so this small month calendar over Android's own widgets
 * offers what the app calls: see weiget/CalendarView.
 */
package com.othershe.calendarview.utils;

import java.util.Calendar;

public class CalendarUtil {

    /** Today: year, month (1-12) and day. */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }
}
