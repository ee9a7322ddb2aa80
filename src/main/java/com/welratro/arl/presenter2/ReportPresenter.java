package com.welratro.arl.presenter2;

import com.elrerel.app.base.BaseView;

/**
 * Declares no methods of its own and only carries the com.elrerel.app.base.BaseView contract.
 */
public interface ReportPresenter extends BaseView {
}
