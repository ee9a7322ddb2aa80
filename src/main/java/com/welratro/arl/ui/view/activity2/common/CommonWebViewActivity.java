/*
 * Shows the page named by the intent extra "url" in a com.tencent.smtt WebView and exposes a
 * JsBridge to the page's scripts. Setup runs in order: setContentView, then ButterKnife binding,
 * then initWebView, which needs the bound webView. The activity closes itself on either of two
 * EventBus string events, and on a main-frame load error. When an image pick returns, the picked
 * image is passed to the page as base64 JSON.
 */
package com.welratro.arl.ui.view.activity2.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welratro.arl.JsBridge;
import com.welratro.arl.R;
import com.welratro.arl.bean.req.DownloadReqData;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.elrerel.app.util.ImageUtils;
import com.elrerel.app.util.JsonUtils;
import com.elrerel.app.util.SpUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

public class CommonWebViewActivity extends Base2Activity {

    @BindView(R.id.webView)         WebView webView;
    private JsBridge jsBridge;
    private String                  url;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first so Base2Activity's theme, receiver and ActivityStack setup
        // happen before the content view is set.
        super.onCreate( savedInstanceState);
        setContentView( R.layout.activity_common_webview);
        url = getIntent().getStringExtra( "url");
        // Binding must follow setContentView because it looks up R.id.webView inside that layout.
        ButterKnife.bind( this);

        initWebView();
        // Registration is what lets onFinishWeb receive its events.
        EventBus.getDefault().register( this);
    }

    @Override
    protected void onDestroy () {
        // The bridge is removed under the same name it was added with before the WebView is
        // destroyed. The EventBus subscription is dropped after super.onDestroy.
        if ( webView != null ) {
            webView.removeJavascriptInterface( JsBridge.jsInterfaceName);
            webView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister( this);
    }

    /**
     * 页面 JS 的 finishWebAct() 与 startMainAct() 关闭本页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishWeb (String event) {
        // Runs on the main thread; any other string event is ignored.
        if ( "finishWebAct".equals( event ) || "FinishWebActivity".equals( event ) ) {
            finish();
        }
    }

    private void initWebView () {
        WebSettings  webSettings  = webView.getSettings();
        webSettings.setJavaScriptEnabled( true );
        webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
        webSettings.setAllowFileAccess( true );
        webSettings.setBuiltInZoomControls( true);
        webSettings.setAppCacheEnabled( false );
        webSettings.setDomStorageEnabled( true);
        webSettings.setAllowFileAccessFromFileURLs( false );
        webSettings.setAllowUniversalAccessFromFileURLs( false);
        webSettings.setDomStorageEnabled( true);

        //设置js回调
        jsBridge = new JsBridge( this, this, webView, 2);
        // Page scripts reach the bridge under JsBridge.jsInterfaceName.
        webView.addJavascriptInterface( jsBridge, JsBridge.jsInterfaceName);

        webView.setWebChromeClient( new WebChromeClient() {
            //处理alert弹出框
            @Override
            public boolean onJsAlert (WebView view, String url, String message, JsResult result) {
                return super.onJsAlert( view, url, message, result);
            }

            //获取网页加载进度
            @Override
            public void onProgressChanged (WebView view, int newProgress) {
                super.onProgressChanged( view, newProgress);
                // Logs the load progress, a value from 0 to 100.
                Log.e( "loadUrl", newProgress + "");
            }
        });
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public void onPageFinished (WebView webView, String url) {
                super.onPageFinished( webView, url);
                Log.e( "loadUrl", "加载完成" );
            }

            @Override
            public void onPageStarted (WebView webView, String url, Bitmap favicon) {
                super.onPageStarted( webView, url, favicon);
                Log.e( "loadUrl", "开始加载" );
            }

            @Override
            public void onReceivedError (WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError( webView, webResourceRequest, webResourceError);
                Log.e( "loadUrl", "网页打开失败" );
                // Only a failure of the main page closes the activity; failed subresources such as
                // images or scripts are just logged.
                if ( webResourceRequest != null && webResourceRequest.isForMainFrame() ) {
                    goBack();
                }
            }
        });
        Log.e( "loadUrl", url );
        webView.loadUrl( url);
    }

    /**
     * Finishes the activity rather than stepping back through web history.
     */
    public void goBack () {
        Log.e( "loadUrl", "gobackUrl" );
        finish();
    }

    /**
     * JS 调用是数据处理
     */
    public void downloadFile (DownloadReqData data) {

    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult( requestCode, resultCode, data);
        // Acts only on result code 100 for request code 1000, and reads the "filePath" extra. The
        // file's base64 text is saved under "img", wrapped as {"base64EncodeImgStr": ...} JSON,
        // and passed to the page function base64StrData as a single-quoted string.
        if ( resultCode == 100 && requestCode == 1000 ) {
            String   filePath = data.getStringExtra( "filePath" );
            String   img      = ImageUtils.toBase64( filePath );
            SpUtils.put( this, "img", img );
            HashMap map = new HashMap();
            map.put( "base64EncodeImgStr", img );
            Log.e( "loadUrl", JsonUtils.toJson( map ) );
            webView.loadUrl( "javascript:base64StrData('" + JsonUtils.toJson( map ) + "')" );
        }

    }
}
