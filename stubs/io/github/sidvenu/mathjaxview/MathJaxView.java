/*
 * Stand-in for io.github.sidvenu.mathjaxview.MathJaxView. No registry serves it (it was published on
 * JCenter), and it typesets with MathJax loaded from the network. This one is a WebView that shows
 * the text it is given (HTML with TeX in it) in the colour asked for; the TeX stays as written.
 */
package io.github.sidvenu.mathjaxview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MathJaxView extends WebView {

    public MathJaxView(Context context) {
        super(context);
    }

    public MathJaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        setText(text, "#000");
    }

    public void setText(String text, String color) {
        String html = "<html><body style=\"margin:0;color:" + color + "\">" + (text == null ? "" : text) + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
