/*
 * Specializes the base presenter for the base view type without adding any behaviour.
 */
package com.welratro.arl.presenter;

import com.elrerel.app.base.BasePresenter;
import com.elrerel.app.base.BaseView;

public final class GenericPresenter extends BasePresenter<BaseView> {
}
