/*
 * Specializes the base presenter with ReportPresenter as its type argument and adds no behaviour.
 */
package com.welratro.arl.presenter;

import com.elrerel.app.base.BasePresenter;

import com.welratro.arl.presenter2.ReportPresenter;

public final class StartPresenter extends BasePresenter<ReportPresenter> {
}
