/*
 * Presenter contract that loads records for a date range given as two strings.
 */
package com.welratro.arl.contract;

public interface StudentRecordContract extends BasePresenter {
    void loadRecords(String startDate, String endDate);
}
