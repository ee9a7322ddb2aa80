/*
 * Common callbacks a presenter uses on any screen: loading indicator, context and messages.
 */
package com.welratro.arl.mvp.view;

import android.content.Context;

public interface BaseView {
    Void showLoading();
    Void hideLoading();
    Context getContext();
    Void showMessage(String message);
}
