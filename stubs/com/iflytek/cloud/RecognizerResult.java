/*
 * Stand-in for com.iflytek.cloud.RecognizerResult of iFlytek MSC (speech). No registry serves MSC, and it
 * recognises speech through a native library (libmsc.so) and iFlytek's servers. See
 * ui/RecognizerDialog for what the stand-in does.
 */
package com.iflytek.cloud;

/** A recognition result: JSON of the form {"sn":1,"ls":true,"ws":[{"cw":[{"w":"...","sc":0}]}]}. */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
