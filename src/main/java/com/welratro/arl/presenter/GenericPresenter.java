package com.welratro.arl.presenter;

import com.elrerel.app.base.BasePresenter;

public final class GenericPresenter extends BasePresenter<Object> {
}
