/*
 * A stateless LiveMarker singleton; the private constructor leaves INSTANCE as its only instance.
 */
package com.welratro.arl.ui.activity;

import com.welratro.arl.presenter2.LiveMarker;

public final class EmptyPresenter implements LiveMarker {
    public static final EmptyPresenter INSTANCE = new EmptyPresenter();

    private EmptyPresenter() {
        super();
    }
}
