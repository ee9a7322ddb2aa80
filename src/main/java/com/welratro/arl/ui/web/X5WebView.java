/*
 * An X5 WebView subclass that applies the same settings in both constructors: JavaScript, DOM
 * storage, geolocation, file access, zoom controls, wide viewport, no caching and mixed-content
 * compatibility. It can also be pinned in place by turning scrolling off.
 */
package com.welratro.arl.ui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context) {
        super(context);
        configureSettings();
    }

    private boolean canScroll = true;

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        configureSettings();
        // Only this constructor makes the inner view clickable; CommonWebFragment uses it, passing
        // a null attribute set.
        getView().setClickable(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings webSettings = getSettings();
        //允许H5（html）通过JS请求定位
        webSettings.setGeolocationEnabled(true);
        //启用或禁用此WebView是否支持JavaScript。
        webSettings.setJavaScriptEnabled(true);
        //设置DOM存储API
        webSettings.setDomStorageEnabled(true);
        //启用或禁用WebView访问文件数据。
        webSettings.setAllowFileAccess(true);
        //设置WebView的缩放控件
        webSettings.setBuiltInZoomControls(true);
        // Together with overview mode, pages lay out at their declared viewport width and then
        // zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);//关闭webview中文字体调整的功能
        webSettings.setLoadWithOverviewMode(true);
        //不使用缓存，只从网络获取内容
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //适应内容大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //混合内容使用兼容模式
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With scrolling off, every scroll change snaps straight back to the origin, so the page
        // looks fixed; scrolling is on by default.
        if (!canScroll) {
            //通过重写 onScrollChanged 使 h5 页面不会滑动
            scrollTo(0, 0);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
