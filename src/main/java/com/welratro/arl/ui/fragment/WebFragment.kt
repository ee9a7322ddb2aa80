package com.welratro.arl.ui.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import com.welratro.arl.R
import com.welratro.arl.JsBridge
import com.welratro.arl.UrlConstants
import com.welratro.arl.ui.view.activity2.account.Login2Activity
import com.welratro.arl.util.DeviceUtils
import com.welratro.arl.util.DownloadCompleteReceiver
import com.welratro.arl.util.Logger
import com.welratro.arl.widget.CustomWebView
import com.elrerel.app.base.BaseFragment
import com.elrerel.app.base.BasePresenter
import com.elrerel.app.util.ImageUtils
import com.elrerel.app.util.JsonUtils
import com.elrerel.app.util.ToastUtils2
import com.tencent.smtt.sdk.URLUtil
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

/**
 * Fragment that builds a CustomWebView at runtime and loads the "url" argument in it. It connects
 * the page's file choosing and downloads to Android and sends the user to Login2Activity when a
 * page URL contains the login URL.
 */
class WebFragment : BaseFragment<WebFragment, BasePresenter<WebFragment>>() {
    override fun getLayoutRes(): Int
        = R.layout.fragment_web
    /**
     * Uses a plain BasePresenter, since the fragment keeps all of its logic itself.
     */
    override fun createPresenter(): BasePresenter<WebFragment>? {
        return BasePresenter()
    }

    /**
     * Single-Uri callback from the older openFileChooser hook; onActivityResult answers and clears
     * it only when filePathCallback is null.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Multi-Uri callback from onShowFileChooser; onFileChooserResult hands it the picked Uris, or
     * null on cancel, and then clears it.
     */
    private var filePathCallback // file chooser callback for Android 5.0+
            : ValueCallback<Array<Uri?>?>? = null
    /**
     * Wall-clock time of the previous onResume; 0 means no resume has happened yet, which turns
     * off the 12-hour rebuild check.
     */
    private var lastResumeTime: Long = 0L
    /**
     * Built by initWebView; onResume treats null as the signal to build it.
     */
    var webView: CustomWebView? = null
        private set
    private var jsBridge: JsBridge? = null
    private var downloadReceiver: DownloadCompleteReceiver? = null
    val logTag: String = "WebFragment"
    /**
     * Request code that chooseFile, onFileChooserResult and onActivityResult share to recognise
     * the picker's result.
     */
    private var fileChooserRequestCode: Int = 111
    /**
     * Set from the "url" argument in initWebView; because toString is called on a nullable String,
     * a missing argument becomes the text "null".
     */
    var url = ""
        private set

    /**
     * Registering here lets onUpdateEvent receive "update" strings; onDestroy unregisters to
     * match.
     */
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        EventBus.getDefault().register(this)
        try {
            initWebView()
        } catch (e: Exception) {
            initWebView()
            e.printStackTrace()
        }
    }

    fun setUploadMessage(uploadMessage: ValueCallback<Uri>) {
        this.uploadMessage = uploadMessage
    }

    fun setFilePathCallback(filePathCallback: ValueCallback<Array<Uri?>?>) {
        this.filePathCallback = filePathCallback
    }

    /**
     * Creates a new web view and adds it to R.id.frame, then configures settings, clients, the JS
     * bridge and listeners, and finally loads url. Each call adds another view to the frame, so
     * onResume removes the old one before rebuilding after 12 hours.
     */
    private fun initWebView() {
        Logger.debug("WebFragment", "init")
        webView = CustomWebView(context)
        // A transparent background lets the frame show through while the page is hidden or
        // loading.
        webView!!.setBackgroundColor(0);
        webView!!.getBackground()?.setAlpha(0);
        webView!!.setOnPagerStatusListener { status -> onPagerStatusChanged(status) }
        // view!! requires the fragment's view to exist, so this must run after the view is
        // created.
        view!!.findViewById<FrameLayout>(R.id.frame).addView(webView)
        val bundle: Bundle? = getArguments()
        url = bundle?.getString("url").toString()
        Logger.info("WebFragment", url)
        val webSettings: WebSettings? = webView!!.getSettings()
        webSettings?.setJavaScriptEnabled(true)
        webSettings?.setJavaScriptCanOpenWindowsAutomatically(true) // 支持通过JS打开新窗口
        webSettings?.setAllowFileAccess(true) // 设置允许访问文件数据
        webSettings?.setAppCacheEnabled(false) // 缓存
        webSettings?.setDomStorageEnabled(true)

        // 允许webview获取数据用于资源加载
        webSettings?.setAllowContentAccess(true)
        // File URLs may still load files, but they may not read other file URLs or reach other
        // origins.
        webSettings?.setAllowFileAccessFromFileURLs(false)
        webSettings?.setAllowUniversalAccessFromFileURLs(false)
        // 允许webview存储数据
        webSettings?.setDomStorageEnabled(true)
        webView!!.setWebViewClient(PageWebViewClient())
        // The bridge is exposed under JsBridge.jsInterfaceName, so page scripts reach it as
        // window.<that name>; its events go to SharedFragmentCallback.instance.
        jsBridge = JsBridge(getActivity(), getContext(), webView, 0)
        jsBridge!!.onEvent(SharedFragmentCallback.instance)
        webView!!.addJavascriptInterface(jsBridge, JsBridge.jsInterfaceName)
        webView!!.setWebChromeClient(object : WebChromeClient() {
            // Older-style chooser hook: it stores the single-Uri callback and opens the system
            // picker, and the answer arrives in onActivityResult.
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                Logger.debug(logTag, "openFileChooser > 11")
                setUploadMessage(uploadMsg)
                showFileChooser(this@WebFragment)
            }

            // Returning true marks the request as handled, so filePathCallback must be answered
            // later, even with null, before the page can open the chooser again.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri?>?>, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                Logger.debug(logTag, "onShowFileChooser")
                setFilePathCallback(filePathCallback)
                showFileChooser(this@WebFragment)
                return true
            }
        })
        // Downloads triggered by the page go to downloadFile with the server's Content-Disposition
        // and MIME type, which are used to guess the file name.
        webView!!.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> onDownloadStart(this@WebFragment, url, userAgent, contentDisposition, mimetype, contentLength) }
        // Consuming every long click stops the web view's default long-press behaviour, such as
        // text selection.
        webView!!.setOnLongClickListener(View.OnLongClickListener { view: View? -> onLongClick(view) })
        webView!!.loadUrl(url)
        try {
            // Only logs the history size; the catch keeps a failure here from stopping
            // initialisation.
            Logger.debug(logTag + "_webview_histroy_size:", webView?.copyBackForwardList()?.getSize().toString() + "") // 当前webview 浏览历史的个数
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a system chooser for any openable content; the result comes back to onActivityResult
     * with fileChooserRequestCode.
     */
    private fun chooseFile() {
        val `in` = Intent(Intent.ACTION_GET_CONTENT)
        `in`.addCategory(Intent.CATEGORY_OPENABLE)
        `in`.setType("*/*")
        startActivityForResult(Intent.createChooser(`in`, "请选择文件"), fileChooserRequestCode)
    }

    //安卓5.0以后用这个
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only filePathCallback gets a result here; results stays null on cancel or when no data
        // comes back, which tells the page nothing was picked.
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback == null) {
                return
            }
            var results: Array<Uri?>? = null
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val dataString = data.getDataString()
                    val clipData = data.getClipData()
                    // When several files are picked, clipData holds each Uri; for example, two
                    // picked files give an array of size 2.
                    if (clipData != null) {
                        results = arrayOfNulls(clipData.getItemCount())
                        for (i in 0 until clipData.getItemCount()) {
                            val item = clipData.getItemAt(i)
                            results[i] = item.getUri()
                        }
                    }
                    // A non-null dataString replaces the clipData array with a single Uri, so the
                    // single-pick value wins.
                    if (dataString != null) results = arrayOf(Uri.parse(dataString))
                }
            }
            if (filePathCallback != null) filePathCallback!!.onReceiveValue(results)
            // Cleared after answering so that a later result is not sent to a callback that has
            // already been used.
            filePathCallback = null
        }
    }

    /**
     * Queues the file with the system DownloadManager into the public Downloads folder. Any
     * exception, such as a missing storage permission, shows the failure toast instead of
     * crashing. The DownloadCompleteReceiver registered in onResume listens for completion.
     */
    private fun downloadFile(url: String, contentDisposition: String?, mimetype: String?) {
        try {
            val request = DownloadManager.Request(Uri .parse(url))
            request.allowScanningByMediaScanner()

            // 通知栏中出现用户可见的消息
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // 禁止计费网络下载
            request.setAllowedOverMetered(false)
            // The file is left out of the Downloads app list, although a completion notification
            // is still shown.
            request.setVisibleInDownloadsUi(false)
            // 允许漫游网络下载
            request.setAllowedOverRoaming(true)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_WIFI)
            // The name is guessed from the URL, Content-Disposition and MIME type; for example, a
            // URL ending in /report.pdf normally gives report.pdf.
            val fileName: String? = URLUtil.guessFileName(url, contentDisposition, mimetype)
            Logger.debug("fileName:{}", fileName)

            //设置文件存放的位置及下载文件名称
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

            //获取DownloadManager
            val downloadManager = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?

            //将下载请求加入下载队列
            val downloadId: Long? = downloadManager?.enqueue(request)
            // downloadId is null when the system service is unavailable, so this logs "null".
            Logger.debug("downloadId:{}", downloadId.toString() + "")
            ToastUtils2.show("已添加至下载队列！")
        } catch (e: Exception) {
            ToastUtils2.show("下载失败，请开启读写文件夹权限！")
            e.printStackTrace()
        }
    }

    /**
     * EventBus subscriber for plain String events; only "update" opens the file picker.
     */
    @Subscribe
    fun onUpdateEvent(event: String) {
        if (event == "update") {
            chooseFile()
        }
    }

    /**
     * Handles two flows. An image result (requestCode 1000, resultCode 100) is sent to the page as
     * base64, and a file chooser result goes to whichever callback style is waiting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == 100 && requestCode == 1000) {
            // ImageUtils turns the image at the "filePath" extra into a base64 string; if it
            // returns null, null is put into the JSON.
            val base64EncodeImgStr: String? = ImageUtils.bitmapToString(intent?.getStringExtra("filePath"))
            if (base64EncodeImgStr != null) {
                Logger.debug(logTag + "_onActivityResult_bitmap", base64EncodeImgStr)
            }
            val map: MutableMap<String, String?> = HashMap()
            map.put("base64EncodeImgStr", base64EncodeImgStr)
            //使用javaScript调用JS里面的方法
            val url = "javascript:base64StrData('" + JsonUtils.toJson(map) + "')"
            Logger.debug(logTag + "_onActivityResult_send", url)
            webView?.loadUrl(url)
            // Returning here keeps the image result out of the chooser handling below.
            return
        }

        if (requestCode == fileChooserRequestCode) {
            if (uploadMessage == null && filePathCallback == null) {
                return
            }
            // Null when the picker was cancelled or returned nothing, which tells the single-Uri
            // callback that no file was chosen.
            val data: Uri? = (if (intent == null || resultCode != Activity.RESULT_OK) null else intent.getData())
            // for Android 5.0+
            if (filePathCallback != null) {
                // The newer multi-Uri callback takes precedence when both callbacks are set.
                onFileChooserResult(requestCode, resultCode, intent)
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(data)
                uploadMessage = null
            }
        }
    }

    /**
     * Detaches the web view from its parent and then stops, clears and destroys it, all before
     * super.onDestroy.
     */
    override fun onDestroy() {
        if (webView != null) {
            val parent: ViewParent? = webView!!.getParent()
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            webView!!.stopLoading()
            webView!!.clearHistory()
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        Logger.debug(logTag, "onDestroy")
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is wrapped
            // in try.
            if (downloadReceiver != null) context!!.unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pauses the web view along with the fragment; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        Logger.debug(logTag, "onPause")
        if (webView != null) {
            webView!!.onPause()
        }
    }

    /**
     * Builds the web view if it is missing and otherwise resumes it. It then rebuilds the view if
     * more than 12 hours have passed since the last resume, schedules a fallback that makes the
     * view visible, and registers the download receiver once.
     */
    override fun onResume() {
        super.onResume()
        if (webView == null) {
            Logger.debug(logTag, "mWebView = null")
            initWebView()
        } else {
            Logger.debug("$logTag-mapview", "resume")
            webView!!.onResume()
        }
        Logger.debug(logTag + "_webview_histroy_size3:", webView?.copyBackForwardList()?.getSize().toString() + "") // 当前webview 浏览历史的个数
        Logger.debug(logTag, "onresume")
        try {
            // 12 * 60 * 60 * 1000 = 43,200,000 ms. For example, resuming 13 hours after the
            // previous resume removes and destroys the old view, then builds a new one that
            // reloads url.
            if (lastResumeTime > 0 && System.currentTimeMillis() - lastResumeTime > 12 * 60 * 60 * 1000) {
                Logger.debug(logTag, "onresume时间间隔：" + (System.currentTimeMillis() - lastResumeTime))
                webView?.let { (it.getParent() as? ViewGroup)?.removeView(it); it.destroy() }
                initWebView()
            }
            lastResumeTime = System.currentTimeMillis()
            val handler = Handler()
            // After 10 seconds the view is shown even if onPageFinished never made it visible.
            handler.postDelayed(Runnable { showWebViewDelayed(this@WebFragment) }, 10000)
            //下载广播
            if (downloadReceiver == null) {
                // Created once and kept across resumes; it is unregistered only in onDestroy.
                downloadReceiver = DownloadCompleteReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                context!!.registerReceiver(downloadReceiver, intentFilter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Intercepts navigation to file links and handles redirects to the login screen. It hides the
     * view while a page loads and shows it again after loading finishes.
     */
    private inner class PageWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.debug("---------3", url)
            var newUrl: String = url!!
            if (url.endsWith("/")) {
                newUrl = url.substring(0, url.length - 1)
            }else if (url.contains("/#/")) {
                newUrl = url.substring(0, url.indexOf("/#/"))
            }

            Logger.debug("onPageStarted:newUrl:$url")
            val fileType: Array<String> = UrlConstants.fileExtensions
            val fileMime: Array<String> = UrlConstants.mimeTypes
            // fileExtensions and mimeTypes act as parallel arrays: the MIME type at the index of
            // the matching extension is used.
            for (i in fileType.indices) {
                if (newUrl.endsWith(fileType[i]) && newUrl.indexOf("/")>=0) {
                    var fileName = newUrl.substring(newUrl.lastIndexOf("/") + 1) // 去除最后一个/及之前的部分
                    fileName = fileName.substring(0, fileName.length - fileType[i].length)
                    startDownload(this@WebFragment, newUrl, fileName, fileMime[i])
                    // Returning true keeps the web view from loading the file URL as a page;
                    // returning false lets every other URL load normally.
                    return true
                }
            }
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Logger.debug("onPageStarted:$url")
            // A null url counts as index 0, so a null url also takes the login branch.
            if ((if (url == null) 0 else url.indexOf(UrlConstants.loginUrl)) >= 0) {
                val intent = Intent(context, Login2Activity::class.java)
                startActivity(intent)
                // Finishing the hosting activity means returning from login does not land back on
                // the web page.
                activity?.finish()
            }
            Logger.debug("onPageStarted:newUrl:$url")
            initViews()
            // Hidden at every page start; onPageFinished or the 10-second fallback makes it
            // visible again.
            webView?.setVisibility(View.GONE)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onCompleted()
            Logger.debug("onPageFinished:" + url + "  -  " + this@WebFragment.url)
            if (url!=null && url.indexOf(UrlConstants.loginUrl) >= 0) {
                val intent = Intent(context, Login2Activity::class.java)
                startActivity(intent)
                activity?.finish()
            }
            // newUrl is only computed and logged; nothing below uses it.
            var newUrl: String? = if (url!=null && url.endsWith("/")) url.substring(0, url.length - 1) else url
            if (newUrl != null && newUrl.endsWith("/#")) {
                newUrl = newUrl.substring(0, newUrl.length - 2)
            }
            Logger.debug("onPageFinished:newurl::::$newUrl")
            // The 1.2-second delay gives the page time to render before the view becomes visible.
            if (webView != null && webView!!.getVisibility() == View.GONE) {
                val handler = Handler()
                handler.postDelayed(Runnable { showWebView(this@WebFragment) }, 1200)
            } // 显示webview
            Logger.debug(logTag + "_webview_histroy_size2:", webView?.copyBackForwardList()?.getSize().toString() + "") // 当前webview 浏览历史的个数

            // On the student or teacher home routes, the body HTML is passed to the bridge's
            // getSource and the device model is sent to the page's saveSystemModel.
            if (url != null
                    && (url.indexOf(UrlConstants.baseUrl + "#/student/home") >= 0
                            || url.indexOf(UrlConstants.baseUrl + "#/student/homeTwo") >= 0
                            || url.indexOf(UrlConstants.baseUrl + "#/teachers/home") >= 0
                            || url.indexOf(UrlConstants.baseUrl + "#/teachers/homeTwo") >= 0)
            ) {
                webView?.loadUrl("javascript:window.jsInterface.getSource(document.getElementsByTagName('body')[0].innerHTML);")
                webView?.loadUrl("javascript:saveSystemModel('" + DeviceUtils.getSystemModel() + "')")
            }
        }
    }

    /**
     * Static helpers that forward to the given fragment's private methods; the listeners and the
     * inner client call them.
     */
    companion object {
        public fun showFileChooser(fragment: WebFragment) {
            fragment.chooseFile()
        }

        public fun startDownload(fragment: WebFragment, url: String, fileName: String?, mimeType: String?) {
            fragment.downloadFile(url, fileName, mimeType)
        }

        private fun onDownloadStart(mWebFragment: WebFragment, url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            Logger.debug(mWebFragment.logTag + "_mime", mimetype)
            mWebFragment.downloadFile(url, contentDisposition, mimetype)
        }

        private fun onPagerStatusChanged(status: Boolean) {}
        private fun onLongClick(v: View?): Boolean {
            return true
        }

        private fun showWebView(mWebFragment: WebFragment) {
            mWebFragment.webView?.setVisibility(View.VISIBLE)
        }

        // 页面仍处于隐藏状态时重新显示
        private fun showWebViewDelayed(mWebFragment: WebFragment) {
            // Changes visibility only while the view is still GONE, so it does nothing once
            // onPageFinished has already shown it.
            if (mWebFragment.webView != null && mWebFragment.webView!!.getVisibility() == View.GONE) mWebFragment.webView!!.setVisibility(View.VISIBLE)
        }
    }
}
