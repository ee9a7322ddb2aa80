package com.welratro.arl.widget;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Drives a page's loading bar: shown empty when a page starts, filled as it loads, hidden once it
 * is in.
 */
public class WebProgressController {
    private ProgressBar progressBar;

    public WebProgressController(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void start() {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    /**
     * Lets go of the bar; later calls do nothing.
     */
    public void release() {
        progressBar = null;
    }
}
