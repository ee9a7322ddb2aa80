/*
 * Creates an X5 web view in code inside its container, loads the URL from its arguments with the
 * app version appended as a query parameter, and drives a progress bar from page load callbacks.
 * Page titles are relayed to the host activity, and links with schemes other than those starting
 * with http or ftp are handed to external apps when one can handle them. Page JavaScript reaches
 * this fragment through a JsBridge named SuperCall, whose command arrives at onJsCommand.
 * Lifecycle calls are forwarded to the web view, and onDestroy detaches and destroys it and
 * releases the progress controller.
 */
package com.welratro.arl.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.welratro.arl.R;
import com.welratro.arl.ui.view.fragment.BaseFragment;
import com.welratro.arl.widget.WebProgressController;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class CommonWebFragment extends BaseFragment implements JsBridge.JsCommandListener {
    protected String url = "";
    public X5WebView webView;
    private FrameLayout container;
    private ProgressBar progressBar;
    private WebProgressController progressController;

    /**
     * open the uri in an external app if it is not a http, https or ftp link
     *
     * @param url the uri
     * @return true if an external app was opened, or false if not
     */
    private boolean tryOpenExternalApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // Any string starting with "http" stays in the web view, so "https" needs no separate
            // match; a link like "tel:" plus digits is opened as an ACTION_VIEW intent instead.
            if (!(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Checking first avoids starting an intent nothing can handle; any exception falls
                // through to false, so the caller loads the URL in the web view.
                if (canResolveIntent(intent)) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore the exception
        }
        return false;
    }

    private boolean canResolveIntent(@NonNull Intent intent) {
        PackageManager pm = Utils.getApp().getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities accepting CATEGORY_DEFAULT, which is what an
        // implicit startActivity call can reach.
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }


    /**
     * The URL travels in the arguments Bundle so it survives fragment recreation; initWebView
     * reads it back.
     */
    public static CommonWebFragment newInstance(String url) {
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A CommonWebActivity host applies the title only if it had none of its own; a
     * DrawingWebActivity host sets it directly; any other host ignores it.
     */
    public void updateTitle(String webTitle) {
        if (getContext() instanceof CommonWebActivity) {
            ((CommonWebActivity) getContext()).showTitle(webTitle);
        } else if (getContext() instanceof DrawingWebActivity) {
            ((DrawingWebActivity) getContext()).setToolbarTitle(webTitle);
        }
    }

    @Override
    public void onJsCommand() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1002) {
            webView.reload();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_common_web, container, false);
        this.container = root.findViewById(R.id.flWebContainer);
        progressBar = root.findViewById(R.id.progressBar);
        progressController = new WebProgressController(progressBar);
        // Must come after container and progressController are assigned, since initWebView adds
        // the web view to the container and the clients use the controller.
        initWebView();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both branches detach and destroy the web view, differing only in order by SDK level;
        // nulling it afterwards makes onPause and onResume skip it.
        if (webView != null) {
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (container != null) {
                    container.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (container != null) {
                    container.removeView(webView);
                }
            }
            webView = null;
        }
        if (progressController != null) {
            progressController.release();
            progressController = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        Bundle bundle = this.getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            // getString yields null when the key is absent, which the isEmpty check below also
            // catches.
            url = bundle.getString("url");
        }

        webView = new X5WebView(getContext(), null);//声明webview组件
        // The view is added before the URL check, so with no URL the container still shows a blank
        // web view, and the early return leaves the clients and JS bridge unset.
        container.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (ObjectUtils.isEmpty(url)) {
            sendToast("请输入正确的URL");
            return;
        }
        // "page?x=1" becomes "page?x=1&version=" plus the app's version name, while "page" becomes
        // "page?version=" plus that name.
        url += (url.contains("?") ? "&" : "?");
        url += "version=" + AppUtils.getAppVersionName();
        webView.loadUrl(url);//选择默认显示的网页
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //开始加载页面
                if (CommonWebFragment.this.progressController != null) {
                    CommonWebFragment.this.progressController.start();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Below Android O the link is loaded in this view and consumed; from O on, false
                // lets the web view load it itself. This overload never tries external apps; only
                // the String one below does.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                } else {
                    return false;
                }
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOpenExternal = CommonWebFragment.this.tryOpenExternalApp(url);
                if (!isOpenExternal) {
                    CommonWebFragment.this.webView.loadUrl(url);
                }

                // Always true, because this method either opened an external app or already loaded
                // the URL here itself.
                return true;
            }
        });
        WebSettings webSetting = webView.getSettings();
        //启用或禁用此WebView是否支持JavaScript。
        webSetting.setJavaScriptEnabled(true);
        //设置JavaScript与Java通信的接口。
        webView.addJavascriptInterface(new JsBridge(CommonWebFragment.this), "SuperCall");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                //定义显示网页加载进度的进度条控件
                if (CommonWebFragment.this.progressBar != null)
                    CommonWebFragment.this.progressBar.setAlpha((100 - i) / 100.0f);
                if (progressController != null) {
                    progressController.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);//showTitle
            }
        });

    }
}
