/*
 * Runs the login screen: it checks the network and the typed account and password, passes them to
 * the presenter, and reacts to the LoginView callbacks by routing on user type or by counting
 * failed attempts. Each resume asks the presenter for the newest version. A newer version code
 * opens an update dialog that starts UpdateService and polls the shared AppState download fields
 * once a second with a Timer. The Wi‑Fi/connectivity receiver and the presenter's view binding are
 * set up in onCreate and released in onDestroy, which also cancels the timer.
 */
package com.welratro.arl.ui.view.activity2.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import com.blankj.utilcode.util.CrashUtils
import com.welratro.arl.R
import com.welratro.arl.UrlConstants
import com.welratro.arl.bean.resp.LoginRespData
import com.welratro.arl.bean.resp.QueryNewestVersionRespData
import com.welratro.arl.jpush.PrefsStore
import com.welratro.arl.mvp.view.LoginView
import com.welratro.arl.contract.LiveStatusContract
import com.welratro.arl.presenter.login.LoginPresenterImpl
import com.welratro.arl.session.AppState
import com.welratro.arl.ui.view.activity2.base.Base2Activity
import com.welratro.arl.ui.view.activity2.common.CommonWebViewActivity
import com.welratro.arl.ui.view.activity2.common.Main2Activity
import com.welratro.arl.ui.view.activity2.common.MainTeacherActivity
import com.welratro.arl.ui.view.dialog.VersionAlertDialog
import com.welratro.arl.ui.view.receiver.WifiStateReceiver
import com.welratro.arl.ui.view.service.UpdateService
import com.welratro.arl.ui.view.utils.CommonUtils
import com.welratro.arl.util.FileHelper
import com.elrerel.app.util.JsonUtils
import com.elrerel.app.util.NetworkUtils
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import java.util.Timer
import java.util.TimerTask

class Login2Activity : Base2Activity() , LoginView, View.OnClickListener {

    /**
     * Created and attached in onCreate; every call goes through ?. so nothing is sent while it is
     * unset.
     */
    private var presenter: LiveStatusContract? = null

    /**
     * Holds at most one update dialog: a newer version report dismisses the old one first, and
     * cancel clears it.
     */
    private var dialog: VersionAlertDialog.Builder? = null
    /**
     * Set to null after cancel so that ticks already queued on the UI thread stop at their null
     * checks and do nothing.
     */
    private var timer: Timer? = null;
    private var wifiReceiver2: WifiStateReceiver? = null
    /**
     * Starts true and is flipped by llSavePass. It is passed to every login call and decides
     * whether the fields are wiped after the login button is pressed.
     */
    private var isRememberPassWord: Boolean = true
    /**
     * Each access calls findViewById again, so these return null until setContentView has run in
     * onCreate.
     */
    private val etUserName: EditText? get() = findViewById(R.id.etUserName)
    private val etPassWord: EditText? get() = findViewById(R.id.etPassWord)
    private val tvSavePass: TextView? get() = findViewById(R.id.tvSavePass)
    private val llSavePass: View? get() = findViewById(R.id.llSavePass)
    private val tvLogin: TextView? get() = findViewById(R.id.tvLogin)
    private val tvForget: TextView? get() = findViewById(R.id.tvForget)
    private val tvRegister: TextView? get() = findViewById(R.id.tvRegister)

    private fun registerWifiReceiver() {
        Log.i("tag", "sendReceiver")
        var filter: IntentFilter = IntentFilter()
        //监听wifi的连接状态即是否连上了一个有效无线路由
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        //监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        //监听网络连接状态
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        wifiReceiver2 = WifiStateReceiver()
        // Only the latest receiver is kept in wifiReceiver2, so this is called once, from
        // onCreate.
        registerReceiver(wifiReceiver2, filter)
    }

    private fun unregisterWifiReceiver() {
        Log.i("tag", "stopReceiver")
        // The null guard and the reset mean a second call does nothing instead of making Android
        // throw IllegalArgumentException for an unregistered receiver.
        if (wifiReceiver2 != null) {
            unregisterReceiver(wifiReceiver2)
            wifiReceiver2 = null
        }
    }

    /**
     * @param errorMsg 需要展示的文案
     * 登录失败展示弹框，确认后再次登录
     */
    private fun showRetryLoginDialog(errorMsg: String?) {
        // Resends the fields' current text with the last argument "1", where the login button
        // sends "0". This path does not increase accountError.
        MaterialDialog.Builder(this)
                .content(errorMsg ?: "")
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive { dialog, which ->
                    presenter?.login(isRememberPassWord,etUserName?.text.toString(),etPassWord?.text.toString(),"1")
                }.show()
    }

    /**
     * 登录成功后，按用户类型跳转并保存控制信息
     * @param result  登录返回数据
     */
    override fun onLoginSuccess(result: LoginRespData) {
        // A successful login resets the attempt counter that onLoginError checks.
        accountError = 0;
        // "2" opens the teacher main screen and "1" opens Main2Activity. Any other type opens
        // nothing, but the control data below is still saved. This activity is not finished here.
        if (result.user.userType == "2") {
            startActivity(Intent(this, MainTeacherActivity::class.java))
        } else if (result.user.userType == "1") {
            startActivity(Intent(this, Main2Activity::class.java))
        }
        PrefsStore().setH5Value(this,  JsonUtils.toJson(result.control))
    }

    override fun onVersionChecked(uverData: QueryNewestVersionRespData?) {
        if (uverData?.versionNo != null) {
            // Compares the version as an integer. For example, "15" against a local code of 14
            // shows the dialog, while "14" does nothing. A non-numeric value makes toInt throw
            // NumberFormatException.
            if ((uverData.versionNo ?: "0").toInt() > CommonUtils.getVersionCode(this)) {
                // onResume triggers this check every time, so the previous dialog is dismissed
                // before a new one is built.
                if (dialog != null) {
                    dialog?.dismiss()
                    dialog = null
                }
                dialog = VersionAlertDialog.Builder(this)
                dialog?.bindVersion(uverData)
                dialog?.show()

                dialog?.setCancelButton(
                        "取消"
                ) { view ->
                    dialog?.dismiss()
                    dialog = null
                }
                dialog?.setConfirmButton(
                        "更新"
                ) { view ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
                        val packageURI = Uri.parse("package:$packageName")
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                        startActivity(intent)
                        return@setConfirmButton
                    }
                    // Resets the shared progress state that the timer below reads, before the
                    // service starts.
                    AppState.downloading = true
                    AppState.downloadProgress = 0
                    //开启服务 下载
                    var intent = Intent(this, UpdateService::class.java)
                    // The APK location reaches the service as the "downUrl" extra.
                    intent.putExtra("downUrl", uverData.apkUrl)
                    startService(intent)

                    dialog?.showLoading()
                    dialog?.setLoadingText("下载进度" + 0 + "%")
                    // The first tick comes after 2000 ms, then one every 1000 ms. run() executes
                    // on the Timer thread, so dialog work is posted with runOnUiThread.
                    timer = Timer()
                    timer?.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread {
                                if (dialog != null) {
                                    if (AppState.downloading) {
                                        dialog?.setLoadingText("下载进度：" + AppState.downloadProgress + "%")
                                        // At 100 the flag is cleared and polling stops. The dialog
                                        // stays in its loading view, showing 100%.
                                        if (AppState.downloadProgress == 100) {
                                            AppState.downloading = false
                                            // A tick queued before cancel() can still run. This
                                            // check makes it return early.
                                            if (timer == null) {
                                                return@runOnUiThread
                                            }
                                            timer?.cancel()
                                            timer = null
                                        }
                                    } else {
                                        if (timer == null) {
                                            return@runOnUiThread
                                        }
                                        showToast2("下载失败，请重新下载");
                                        dialog?.showContent()
                                        timer?.cancel()
                                        timer = null
                                    }
                                }
                            }
                        }

                    }, 2000, 1000)
                }
            }
        }
    }

    /**
     * Passes the presenter's list straight to the system with request code 0.
     */
    override fun requestMissingPermissions(permissions: Array<String>) {
        ActivityCompat.requestPermissions(this, permissions, 0)
    }

    /**
     * Increased on each login button press, before the response arrives. It is reset on success
     * and after the third-failure hint.
     */
    private var accountError = 0
    /**
     * @param code code码
     * @param errorMsg 错误信息
     * 登录异常情况处理
     */
    override fun onLoginError(code: Int, errorMsg: String) {
        //这里处理密码输入错误
        if (accountError >= 3) {
            showToast2("建议找回密码或与管理员联系")
            accountError = 0
        } else {
            // Code -10 offers the retry dialog. Any other code is toasted with the code prepended,
            // so 500 with "x" shows "500x".
            if (code == -10) {
                showRetryLoginDialog(errorMsg)
            } else {
                showToast2(code.toString() + errorMsg)
            }
        }

    }

    /**
     * 监听事件处理
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llSavePass -> { //点击发生变化
                // Toggles the checkmark text, its background color and the flag together.
                if (isRememberPassWord) {
                    tvSavePass?.text = ""
                    tvSavePass?.setBackgroundColor(ContextCompat.getColor(this, R.color.line_color))
                    isRememberPassWord = false
                } else {
                    tvSavePass?.text = "√"
                    tvSavePass?.setBackgroundColor(ContextCompat.getColor(this, R.color.green_color))
                    isRememberPassWord = true
                }
            }
            R.id.tvLogin -> { //登录
                // Checks run in order: network, account, password. The first failure returns
                // before anything is counted or sent.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    showNetworkErrorDialog()
                    return
                }
                if ((etUserName?.text == null || etUserName?.text.toString() == "")) {
                    showToast2("请输入账号（学号）")
                    return
                }

                if ((etPassWord?.text == null || etPassWord?.text.toString() == "")) {
                    showToast2("请输入密码")
                    return
                }
                // Counts the attempt before the request, so onLoginError sees this press.
                accountError++
                presenter?.login(isRememberPassWord,etUserName?.text.toString(),etPassWord?.text.toString(),"0")

                // The presenter has already received the strings. Clearing the account also fires
                // the TextWatcher, which clears the password again.
                if (!isRememberPassWord) {
                    etUserName?.setText("")
                    etPassWord?.setText("")
                }
            }
            R.id.tvRegister -> {  //点击注册
                // Register and forgot-password both open CommonWebViewActivity with the target
                // under the "url" extra.
                startActivity(Intent(this, CommonWebViewActivity::class.java).putExtra("url", UrlConstants.registerUrl))
            }
            R.id.tvForget -> {  //忘记密码
                startActivity(Intent(this, CommonWebViewActivity::class.java).putExtra("url", UrlConstants.forgetPasswordUrl))
            }
        }
    }


    /**
     * 初始化操作
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.setDebug(true)
        // Crash logs go to the file from FileHelper.getLogFile().
        CrashUtils.init(FileHelper.getLogFile())

        presenter = LoginPresenterImpl()
        // attachView runs before checkPermissions, so callbacks such as requestMissingPermissions
        // have a view to reach.
        presenter?.attachView(this)
        presenter?.checkPermissions()

        registerWifiReceiver()
        /**
         * 初始化
         * 如果之前登录过，将账号密码展示
         */
        val list = PrefsStore().getAccountList(this)
        // Fills the fields from the last saved account, and only when its account and password are
        // both non-null.
        if (list != null && list.size > 0 && list[list.size - 1].account != null && list[list.size - 1].passWord != null) {
            etUserName?.setText(list[list.size - 1].account)
            etPassWord?.setText(list[list.size - 1].passWord)
        }

        etUserName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // An empty or whitespace-only account clears the password. This also fires when
                // setText runs from code. Prefill sets the account first, so the prefilled
                // password survives.
                if (etUserName?.text?.trim().isNullOrEmpty()) {
                    etPassWord?.setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        tvLogin?.setOnClickListener(this)                 //登录
        llSavePass?.setOnClickListener(this)              //记住密码
        tvForget?.setOnClickListener(this)                //忘记密码
        tvRegister?.setOnClickListener(this)              //注册
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver, stops progress polling so no tick touches a destroyed activity,
        // and detaches the presenter.
        unregisterWifiReceiver()
        timer?.cancel()
        timer = null
        presenter?.detachView()
        onBeforeFinish()
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from the install-permission settings
        // checks the version again.
        presenter?.checkNewestVersion()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //获取InputMethodManager，隐藏软键盘
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only ACTION_DOWN touches that no child view consumed reach here. They hide the soft
        // keyboard of the focused view, and the event is still handed to super.
        if (null != event && event.action == MotionEvent.ACTION_DOWN) {
            if (null != this.currentFocus) {
                if (null != this.currentFocus?.windowToken) {
                    manager.hideSoftInputFromWindow(this.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        return super.onTouchEvent(event)

    }

    companion object Navigator {

        /**
         * Does nothing for a null caller. Otherwise it opens the login screen and finishes the
         * caller.
         */
        fun launch(activity: Activity?) {
            if (activity == null) return
            activity.startActivity(Intent(activity, Login2Activity::class.java))
            activity.finish()
        }
    }
}
