package com.welratro.arl.contract;

/**
 * Question operations; solved is passed as a flag alongside the status string.
 */
public interface QuestionContract extends BasePresenter {
    void submitQuestion(String content, String type);
    void answerQuestion(String questionId, String answer);
    void updateQuestionStatus(String questionId, String status, boolean solved);
    void refreshQuestions();
    void clearQuestions();
    void showQuestionList();
    void hideQuestionList();
    void onQuestionsLoaded();
}
