/*
 * Supplies the shared base for screens. On create it makes the status bar transparent, inflates
 * the subclass layout and calls onContentReady, finishing the activity if any step throws. Each
 * resume clears the navigation guard, runs onFirstResume once and reapplies fullscreen and a
 * hidden soft input; regaining window focus reapplies immersive flags. A down touch anywhere hides
 * the keyboard, and activity results go through one launcher that forwards to the callback stored
 * by the last launchForResult.
 */
package com.elrerel.app.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.elrerel.app.util.FullScreenUtils
import com.elrerel.app.util.ToastUtils2
import com.elrerel.app.widget.ProgressDialogs
import com.xuexiang.xui.XUI

abstract class BaseActivity : AppCompatActivity() {

    private var isNavigating = false
    private var dialog: AlertDialog? = null
    /**
     * Guards onFirstResume so it runs on the first onResume of this instance only; a recreated
     * activity is a new instance and runs it again.
     */
    private var firstResume = true

    private val loadingDialog by lazy {
        ProgressDialogs(this)
    }

    /**
     * Holds a single callback, so a second launchForResult before the first result arrives
     * replaces it and the first result goes to the second callback.
     */
    private var activityResultCallBack: (ActivityResult) -> Unit = {}
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            dispatchActivityResult(this, it)
        }

    companion object {

        /**
         * Runs whenever system UI visibility changes, such as when a swipe reveals the bars, and
         * puts back full immersive flags; IMMERSIVE_STICKY exists only from KitKat, so older
         * versions get LOW_PROFILE.
         */
        private fun restoreSystemUi(activity: BaseActivity, visibility: Int) {
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_FULLSCREEN or
                        SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        SYSTEM_UI_FLAG_FULLSCREEN or
                        SYSTEM_UI_FLAG_LOW_PROFILE
            }
            activity.window.decorView.systemUiVisibility = flags
        }

        /**
         * Reads the callback when the result arrives, not at registration, so it reaches whatever
         * launchForResult stored last.
         */
        private fun dispatchActivityResult(activity: BaseActivity, result: ActivityResult) {
            activity.getActivityResultCallBack()(result)
        }

    }

    open fun dismissDialog(): Void? {
        hideDialog()
        return null
    }

    protected fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun getActivityResultCallBack() = activityResultCallBack

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Called on every resume: sets the initial visibility flags, installs the listener that
     * restores immersive mode after the bars reappear, then calls the two fullscreen helpers.
     */
    @Suppress("DEPRECATION")
    open fun applyFullScreen() {
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT in 17..18) {
            View.GONE
        } else {
            SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    SYSTEM_UI_FLAG_FULLSCREEN
        }
        window.decorView.setOnSystemUiVisibilityChangeListener { restoreSystemUi(this, it) }
        FullScreenUtils.enable(this)
        ScreenUtils.toggleFullScreen(this)
    }

    open fun onBeforeFinish() {

    }

    /**
     * Hides the keyboard and runs onBeforeFinish before finish, so cleanup there still sees a live
     * activity.
     */
    open fun exit() {
        hideKeyboard()
        onBeforeFinish()
        finish()
    }

    protected open fun onFirstResume() {

    }

    protected open fun onContentReady() {

    }

    protected open fun onUserTouch() {

    }

    /**
     * On Lollipop and later the layout extends under a transparent status bar, and statusBarColor
     * only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; KitKat gets the translucent-status
     * flag and older versions are left unchanged.
     */
    protected fun setStatusBarTransparent(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.decorView
                    .systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else {
                val attributes = window.attributes
                attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or attributes.flags
                window.attributes = attributes
            }
        }
    }

    /**
     * Stores the callback before launching because the result arrives later through
     * resultLauncher, which dispatches to this stored field.
     */
    protected fun launchForResult(intent: Intent, activityResultCallBack: (ActivityResult) -> Unit) {
        this.activityResultCallBack = activityResultCallBack
        resultLauncher.launch(intent)
    }

    /**
     * Drops repeated calls, such as a double tap, until the next onResume clears isNavigating; a
     * non-null bundle's entries are put into the intent extras.
     */
    fun navigate(clazz: Class<out Activity>, bundle: Bundle?) {
        if (isNavigating) return
        isNavigating = true
        val intent = Intent(this, clazz)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    open fun keepScreenOn(keepOn: Boolean) {
        if (keepOn) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    fun applyImmersive(immersive: Boolean) {
        if (immersive) {
            window?.decorView?.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    SYSTEM_UI_FLAG_FULLSCREEN or
                    SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Every touch reaches this before any child view, so a down event anywhere hides the keyboard
     * and calls onUserTouch, and the event is still dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            hideKeyboard()
            onUserTouch()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            hideKeyboard()
        }
        return super.onTouchEvent(event)
    }
    fun showToast2(msg:String?){
        ToastUtils2.showShort(msg)
    }

    /**
     * A getLayoutId of 0 skips setContentView, leaving view setup to onContentReady; any exception
     * from these steps finishes the activity instead of propagating.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        XUI.initTheme(this);
        super.onCreate(savedInstanceState)
        try {
            setStatusBarTransparent(this)
            if (getLayoutId() != 0) {
                setContentView(getLayoutId())
            }
            onContentReady()
        } catch (e: Exception) {
            finish()
            e.printStackTrace()
        }
    }

    /**
     * Clearing isNavigating here lets navigate work again once the user returns to this screen.
     */
    override fun onResume() {
        Log.e("Base_onResume", "onResume")
        isNavigating = false
        if (firstResume) {
            firstResume = false
            onFirstResume()
        }
        applyFullScreen()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applyImmersive(hasFocus)
        }
    }


}
