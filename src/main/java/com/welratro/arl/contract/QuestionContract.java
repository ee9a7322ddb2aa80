package com.welratro.arl.contract;

/**
 * Student home presenter; rateQuestion takes solved as a flag alongside the star count string.
 */
public interface QuestionContract extends BasePresenter {
    void switchAccount(String userName, String passWord);
    void loadCourses(String startDate, String endDate);
    void rateQuestion(String questionId, String starCount, boolean solved);
    void loadStudentInfo();
    void checkNewestVersion();
    void logout();
    void reportOnline();
    void loadLiveList();
}
