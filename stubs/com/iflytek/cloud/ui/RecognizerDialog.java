/*
 * Stand-in for com.iflytek.cloud.ui.RecognizerDialog of iFlytek MSC (speech). No registry serves
 * MSC, and it recognises speech through a native library (libmsc.so) and iFlytek's servers. Here
 * the dialog has a text field for what would be said: confirming hands the listener that text as the
 * final RecognizerResult (the whole text as one "ws" word entry of iFlytek's JSON); an empty text
 * answers SpeechError 10118 (nothing was said), and cancelling answers SpeechError 20017 (cancelled).
 * The views tagged "title" and "textlink" are TextViews, as in the SDK.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_CANCELED = 20017;

    private final Map<String, String> parameters = new HashMap<>();
    private final EditText speech;
    private RecognizerDialogListener listener;
    private boolean answered;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setTag("title");
        title.setTextSize(18);
        root.addView(title);
        speech = new EditText(context);
        speech.setHint("...");
        root.addView(speech);
        TextView textLink = new TextView(context);
        textLink.setTag("textlink");
        root.addView(textLink);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancel());
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        setOnCancelListener(d -> answer(null, new SpeechError(ERROR_CANCELED, "cancelled")));
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        answered = false;
        speech.setText("");
        super.show();
    }

    private void confirm() {
        String text = speech.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            answer(null, new SpeechError(ERROR_NO_SPEECH, "no speech"));
        } else {
            answer(new RecognizerResult(toJson(text)), null);
        }
        dismiss();
    }

    private void answer(RecognizerResult result, SpeechError error) {
        if (answered || listener == null) {
            return;
        }
        answered = true;
        if (result != null) {
            listener.onResult(result, true);
        } else {
            listener.onError(error);
        }
    }

    private static String toJson(String text) {
        try {
            JSONObject candidate = new JSONObject().put("w", text).put("sc", 0);
            JSONArray ws = new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(candidate)));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
