/*
 * Stand-in for com.iflytek.cloud.SpeechError of iFlytek MSC (speech). No registry serves MSC, and it
 * recognises speech through a native library (libmsc.so) and iFlytek's servers. See
 * ui/RecognizerDialog for what the stand-in does.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
