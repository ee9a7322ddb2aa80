/*
 * Stand-in for com.tencent.rtmp.TXLog of Tencent LiteAV (LiteAVSDK_Professional). Maven Central
 * serves that SDK, but it needs its native libraries (libliteavsdk.so ...), which cannot load here.
 * Writes to the Android log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
