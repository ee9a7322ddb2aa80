/*
 * Stand-in for com.othershe.calendarview.listener.OnSingleChooseListener of CalendarView (SheHuan). No registry serves it (it
 * was published on JCenter/JitPack), so this small month calendar over Android's own widgets
 * offers what the app calls: see weiget/CalendarView.
 */
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
