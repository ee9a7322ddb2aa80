package com.welratro.arl.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welratro.arl.ui.web.X5WebView;

/**
 * The X5 web view of the home pages, which tells its listener after each scroll whether the page
 * sits at a sideways edge, where a swipe may go to the pager around it.
 */
public class CustomWebView extends X5WebView {

    public interface OnPagerStatusListener {
        void onPagerStatus(boolean atEdge);
    }

    private OnPagerStatusListener pagerStatusListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setOnPagerStatusListener(OnPagerStatusListener listener) {
        this.pagerStatusListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pagerStatusListener != null) {
            pagerStatusListener.onPagerStatus(!getView().canScrollHorizontally(-1) || !getView().canScrollHorizontally(1));
        }
    }
}
