/*
 * Opens CommonWebActivity with a url extra and the title-bar flag. It finds the WebView by a
 * depth-first walk of the window's view tree. It checks the URL that was loaded and checks that
 * the title bar exists. It then checks that the back button walks back through the WebView history
 * before it finishes the activity.
 */
package com.welratro.arl.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welratro.arl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pushed page in CommonWebActivity and its CommonWebFragment. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void pageOpensWithItsVersionUnderTheTitleBarAndBackWalksItsHistory() {
        // showTitleToolbar true asks for the title bar that holds tvWebTitle and the ivWebBack
        // button used below.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/notice?id=3").putExtra("showTitleToolbar", true);
        CommonWebActivity activity = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        WebView web = find(activity.getWindow().getDecorView());
        // The URL already has a query, so version is appended with &: "...?id=3" becomes
        // "...?id=3&version=1.0.0".
        assertEquals("http://127.0.0.1/notice?id=3&version=1.0.0", shadowOf(web).getLastLoadedUrl());
        assertNotNull(activity.findViewById(R.id.tvWebTitle));

        // the user follows a link on the page
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // With two history entries, the loaded page and the linked one, the shadow can go back, so
        // the first back press should go back in history and not finish.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/detail");
        activity.findViewById(R.id.ivWebBack).performClick();
        assertFalse(activity.isFinishing());
        // One recorded goBack call shows that the first press went back inside the page.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // After that goBack no earlier page is left, so the second press finishes the activity.
        activity.findViewById(R.id.ivWebBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first WebView found depth-first, or null when the subtree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
