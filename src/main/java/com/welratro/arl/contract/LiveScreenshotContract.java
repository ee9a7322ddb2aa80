/*
 * Presenter contract for deleting one screenshot by id and listing screenshots.
 */
package com.welratro.arl.contract;

public interface LiveScreenshotContract extends BasePresenter {
    public void deleteScreenshot(String id);
    public void listScreenshots(String id);
}
