/*
 * Timer task that, on each tick, moves to the UI thread and shows the download state held in
 * AppState in Main2Activity's version dialog. It stops the activity's downloadTimer once the
 * download finishes or fails.
 */
package com.welratro.arl.ui.view.activity2.common;

import com.welratro.arl.session.AppState;

import java.util.TimerTask;

class Main2DownloadTask extends TimerTask {
    final Main2Activity activity;
    private boolean finished;

    Main2DownloadTask(Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (finished) {
                return;
            }
            if (activity.versionDialog != null) {
                // downloading marks an active download and AppState.downloadProgress holds its
                // percentage: 42 shows 下载进度：42%. At 100 the flag is cleared and the timer is
                // cancelled; without the cancel, the next tick would find the flag false and
                // report failure.
                if (AppState.downloading) {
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
