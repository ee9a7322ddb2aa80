/*
 * Stand-in for com.iflytek.cloud.ui.RecognizerDialogListener of iFlytek MSC (speech). No registry serves MSC, and it
 * recognises speech through a native library (libmsc.so) and iFlytek's servers. See
 * ui/RecognizerDialog for what the stand-in does.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
