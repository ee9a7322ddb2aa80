/*
 * The application named in the manifest: BaseApplication's set-up, then the libraries that need
 * an init call and get none elsewhere.
 */
package com.welratro.arl

import com.blankj.utilcode.util.Utils
import com.elrerel.app.base.BaseApplication

class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // utilcode's Utils.getApp() backs the toasts, paths and top-activity lookups
        Utils.init(this)
    }
}
