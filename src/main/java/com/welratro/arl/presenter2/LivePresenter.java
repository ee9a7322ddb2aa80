package com.welratro.arl.presenter2;

import com.elrerel.app.base.BaseView;

/**
 * Extends com.elrerel.app.base.BaseView. Implementers supply the start and stop of a live session.
 */
public interface LivePresenter extends BaseView  {

    /**
     * 开始直播
     */
    abstract void startLive();

    /**
     * 停止直播
     */
    abstract void stopLive();
}
