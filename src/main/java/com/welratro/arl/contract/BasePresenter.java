/*
 * Common lifecycle that every presenter contract here extends: a view is attached to the
 * presenter, and later detached.
 */
package com.welratro.arl.contract;

import com.welratro.arl.mvp.view.BaseView;

/*
 *
 * 父类是要求所有的presenter都应实现的方法
 */
public interface BasePresenter {
    void attachView(BaseView view); //这个方法是实现View与Presenter之间的交互
    void detachView();
}
