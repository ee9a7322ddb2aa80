/*
 * Builds WebViewActivity with no intent extras and checks that its web view loads a fixed video
 * address with JavaScript on. A followed link stays inside that view, so no server or retrofit2
 * sandbox is needed.
 */
package com.welratro.arl.ui.view.activity2.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welratro.arl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old video page: started by name, it plays its video address inside its own web view. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void playsItsVideoPageAndKeepsLinksInside() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webV);
        assertEquals("https://media.example/20191005/4708a9580275405283696c6943a6857b.mp4",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // True means the client took the link itself, and the next assertion shows it loaded that
        // link in the same view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://media.example/next"));
        assertEquals("https://media.example/next", shadowOf(webView).getLastLoadedUrl());
    }
}
