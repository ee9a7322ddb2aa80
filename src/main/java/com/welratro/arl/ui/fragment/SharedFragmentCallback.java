/*
 * The only LiveMarker instance; the private constructor means `instance` is the only object ever
 * created.
 */
package com.welratro.arl.ui.fragment;

import com.welratro.arl.presenter2.LiveMarker;

public final class SharedFragmentCallback implements LiveMarker {

    public final static SharedFragmentCallback instance = new SharedFragmentCallback();

    private SharedFragmentCallback() {
        // static instance
    }
}
