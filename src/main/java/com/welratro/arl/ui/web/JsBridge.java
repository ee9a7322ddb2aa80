/*
 * Receives JSON strings posted by page JavaScript and reacts only to a "cmd" of 201, which it
 * forwards to the listener on the UI thread, since JavaScript interface calls arrive on a
 * background thread. Any other command, malformed JSON or a missing "cmd" is ignored.
 */
package com.welratro.arl.ui.web;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private final JsCommandListener listener;

    public JsBridge(JsCommandListener listener) {
        this.listener = listener;
    }

    public interface JsCommandListener {
        void onJsCommand();
    }

    @JavascriptInterface
    public void postMessage(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // getInt throws JSONException when "cmd" is missing or not numeric, which lands in the
            // catch below.
            int cmd = obj.getInt("cmd");
            switch (cmd) {
                case 201:
                    ViewUtils.runOnUiThread(() -> {
                        if (listener != null) {
                            listener.onJsCommand();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            //ignore
        }
    }

}
