/*
 * Hosts a CommonWebFragment for the URL passed in the "url" extra, under an optional title toolbar
 * controlled by the "showTitleToolbar" extra, which defaults to true. A title given in the "title"
 * extra wins; showTitle, called as the page reports its own title, only applies when no title was
 * given. Back presses step through the web history before leaving.
 */
package com.welratro.arl.ui.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welratro.arl.R;
import com.elrerel.app.base.BaseActivity;

public class CommonWebActivity extends BaseActivity {
    protected String title = "";
    protected TextView titleView;
    protected FragmentManager fragmentManager;

    private void showFragment(String url) {
        CommonWebFragment fragment = CommonWebFragment.newInstance(url == null ? "" : url);
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        transition.add(R.id.flFragmentRootContainer, fragment);
        transition.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//避免透明闪白
        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String url = intent.getStringExtra("url");
        // A missing URL is still handed on, as an empty string, so the fragment shows its own
        // error toast.
        this.showFragment(url);

        title = intent.getStringExtra("title");
        boolean showToolbar = intent.getBooleanExtra("showTitleToolbar", true);
        // Normalised to empty so showTitle can test isEmpty without a null check.
        if (title == null) {
            title = "";
        }

        // With the toolbar off, titleView stays null and later title updates are silently dropped.
        if (showToolbar) {
            findViewById(R.id.ivWebBack).setOnClickListener(view -> CommonWebActivity.this.onBackPressed());
            titleView = findViewById(R.id.tvWebTitle);
            this.updateTitle(title);
        }
    }


    public void updateTitle(String title) {
        setTitleText(0, title);
    }

    public void showTitle(String webTitle) {
        if (title.isEmpty()) {
            updateTitle(webTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the web view has history; only when it has none, or
        // no fragment or web view exists, does the activity close.
        CommonWebFragment fragment = (CommonWebFragment) fragmentManager.findFragmentById(R.id.flFragmentRootContainer);
        if (fragment != null && fragment.webView != null) {
            if (fragment.webView.canGoBack()) {
                fragment.webView.goBack();
            } else {
                super.onBackPressed();
                exit();
            }
        } else {
            super.onBackPressed();
            exit();
        }
    }

    @SuppressLint("ResourceType")
    public void setTitleText(@ColorRes int colorId, String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
