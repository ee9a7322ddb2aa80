/*
 * Polls the download state shared through AppState on each Timer tick and, on the UI thread,
 * updates MainTeacherActivity's version dialog until the download ends.
 */
package com.welratro.arl.ui.view.activity2.common;

import com.welratro.arl.session.AppState;

import java.util.TimerTask;

class MainTeacherDownloadTask extends TimerTask {
    final MainTeacherActivity activity;
    private boolean finished;

    MainTeacherDownloadTask(MainTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (finished) {
                return;
            }
            // With no dialog the tick does nothing, and the timer keeps running.
            if (activity.versionDialog != null) {
                if (AppState.downloading) {
                    // AppState.downloadProgress is shown as the percentage; for example 75 shows
                    // 下载进度：75%.
                    activity.versionDialog.setLoadingText(("下载进度：" + AppState.downloadProgress + "%"));
                    if (AppState.downloadProgress == 100) {
                        finished = true;
                        AppState.downloading = false;
                        if (activity.downloadTimer != null) {
                            activity.downloadTimer.cancel();
                            activity.downloadTimer = null;
                        }
                    }
                } else {
                    // A cleared downloading flag counts as failure here: the retry message is shown,
                    // the dialog is dismissed and the timer is stopped so no further ticks run.
                    activity.showMessage("下载失败，请重新下载");
                    activity.versionDialog.dismiss();
                    if (activity.downloadTimer != null) {
                        activity.downloadTimer.cancel();
                        activity.downloadTimer = null;
                    }
                }

            }
        });
    }
}
