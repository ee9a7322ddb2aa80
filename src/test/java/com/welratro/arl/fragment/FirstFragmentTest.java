/*
 * Adds FirstFragment to a bare FragmentActivity, checks that its WebView has JavaScript on, and
 * hands the WebView's client a link as if it were tapped on the page. The URL must be loaded in
 * that same WebView, and no activity may be started.
 */
package com.welratro.arl.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.welratro.arl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page fragment a screen can hold: scripts run, and a link followed on the page opens in it, not in a browser. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

    @Test
    public void aFollowedLinkLoadsInTheFragmentsOwnView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FirstFragment page = new FirstFragment();
        // commitNow creates the fragment's view at once, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView web = page.getView().findViewById(R.id.webView);
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // This calls the client the way the WebView would when a link is followed; its boolean
        // result is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/h5/lesson?id=3");
        assertEquals("http://127.0.0.1/h5/lesson?id=3", shadowOf(web).getLastLoadedUrl());
        // No started activity means the link was not handed to a browser.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
