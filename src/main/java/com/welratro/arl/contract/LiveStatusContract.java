package com.welratro.arl.contract;

/**
 * Live status operations; the liveStatus flag and the status string are separate arguments.
 */
public interface LiveStatusContract extends BasePresenter {
    void updateLiveStatus(boolean liveStatus, String status, String liveStartTime, String type);
    void resetLiveStatus();
    void onLiveFinished();
}
