package com.welratro.arl.presenter2;

import com.elrerel.app.base.BaseView;

/**
 * Extends com.elrerel.app.base.BaseView, not the mvp one. The abstract modifier on interface methods
 * has no effect.
 */
public interface ScreenSharePresenter extends BaseView {
    /**
     * 开始分享
     */
    abstract void startScreenShare();

}
