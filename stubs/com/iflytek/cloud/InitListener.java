/*
 * Stand-in for com.iflytek.cloud.InitListener of iFlytek MSC (speech). No registry serves MSC, and it
 * recognises speech through a native library (libmsc.so) and iFlytek's servers. See
 * ui/RecognizerDialog for what the stand-in does.
 */
package com.iflytek.cloud;

/** Told the result (0 for success) of setting up an engine. */
public interface InitListener {
    void onInit(int code);
}
