/*
 * Shows a web view that, right after layout and binding, is configured and pointed at a fixed
 * video address. initWebView does all of that set-up. It looks up the view, sets the zoom,
 * script, storage and mixed-content options, starts loading, then installs clients that keep
 * navigation inside the view. onDestroy tears the view down.
 */
package com.welratro.arl.ui.view.activity2.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.welratro.arl.R;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;

public class WebViewActivity extends Base2Activity {

    protected WebView webView;

    @Override
    public void handleArgsMessage(int what, Object... args) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Passing the same value as flag and mask sets only the hardware-acceleration bit and
        // leaves the other window flags unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ButterKnife.bind(this);
        initWebView();
    }

    private void startFileChooser(ValueCallback<Uri[]> uploadMsg) {

    }

    public void initWebView() {
        String url = "https://media.example/20191005/4708a9580275405283696c6943a6857b.mp4";
        // webView is assigned here rather than by binding, so onDestroy relies on this method
        // having run; onCreate always calls it.
        webView = findViewById(R.id.webV);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // setMixedContentMode and MIXED_CONTENT_COMPATIBILITY_MODE exist only from API 21, so older
        // devices skip the call.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // This client is replaced by the one set further down, so only that later client's
        // overrides take effect.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every requested URL is loaded again inside this same view, and returning true
                // keeps the navigation from leaving it.
                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //对alert窗口的处理
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }


            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true claims the chooser request and hands filePathCallback to
                // startFileChooser.
                startFileChooser(filePathCallback);
                return true;
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy, while the activity is still alive.
        webView.destroy();
        super.onDestroy();
    }
}
