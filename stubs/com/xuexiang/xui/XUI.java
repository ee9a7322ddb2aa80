/*
 * Stand-in for com.xuexiang.xui.XUI of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui;

import android.app.Activity;

public class XUI {

    /**
     * XUI sets its own theme here. Its themes are resources this stand-in does not carry, so the
     * activity keeps the theme the app's manifest gives it.
     */
    public static void initTheme(Activity activity) {
    }
}
