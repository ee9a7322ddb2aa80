/*
 * Fragment that shows a WebView with JavaScript, zoom controls and DOM storage enabled. It loads a
 * start page and installs a client that keeps link navigation inside the same view.
 */
package com.welratro.arl.fragment

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welratro.arl.R
import com.elrerel.app.base.BaseFragment
import com.elrerel.app.base.BasePresenter

class FirstFragment : BaseFragment<FirstFragment, BasePresenter<FirstFragment>>() {

    override fun getLayoutRes() = R.layout.fragment_first

    override fun createPresenter() = BasePresenter<FirstFragment>()

    /**
     * Suppresses the lint warning about enabling JavaScript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewReady(view: View) {
        super.onViewReady(view)
        (this.view?.findViewById<View>(R.id.webView) as WebView).settings.run {
            javaScriptEnabled = true
            // Used for pages that do not declare their own charset.
            setDefaultTextEncodingName("utf-8")
            //设置支持缩放
            setSupportZoom(true)
            //设置显示缩放控件
            setBuiltInZoomControls(true)
            //自动加载图片
            setLoadsImagesAutomatically(true)
            //设置加载模式
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //设置开启 DOM 存储功能:
            domStorageEnabled = true
        }
        (this.view?.findViewById<View>(R.id.webView) as WebView).loadUrl("firstUrl") //加载网页
        (this.view?.findViewById<View>(R.id.webView) as WebView).webViewClient = UrlOverrideClient()
    }

    /**
     * 重写WebViewClient的shouldOverrideUrlLoading方法,防止跳到手机浏览器
     */
    class UrlOverrideClient : WebViewClient() {
        /**
         * Loads every requested URL in this WebView and returns true, so the load is not passed to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
