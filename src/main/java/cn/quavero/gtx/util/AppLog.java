/*
 * Thin wrappers over android.util.Log that drop null messages and write only when GlobalConfig
 * reports debug mode. All levels except infoFixedTag read the tag from GlobalConfig on every call,
 * so a tag change takes effect on the next message.
 */
package cn.quavero.gtx.util;

import android.util.Log;

import cn.quavero.gtx.common.GlobalConfig;

public class AppLog {
    public static void info(String msg) {
        if (msg != null) {
            if (GlobalConfig.getInstance().isDebug())
            {
                Log.i(GlobalConfig.getInstance().getLogTag(), msg);
            }
        }
    }

    public static void infoFixedTag(String msg) {
        if (msg != null) {
            if (GlobalConfig.getInstance().isDebug())
            {
                // Uses a literal tag instead of the configured one, so these lines can be filtered
                // in logcat apart from the rest.
                Log.i("hml", msg);
            }
        }
    }

    public static void error(String msg) {
        if (msg != null) {
            if (GlobalConfig.getInstance().isDebug()) {
                Log.e(GlobalConfig.getInstance().getLogTag(), msg);
            }
        }
    }

    public static void warn(String msg) {
        if (msg != null) {
            if (GlobalConfig.getInstance().isDebug()) {
                Log.w(GlobalConfig.getInstance().getLogTag(), msg);
            }
        }
    }

    public static void debug(String msg) {
        if (msg != null){
            if (GlobalConfig.getInstance().isDebug()){
               Log.d(GlobalConfig.getInstance().getLogTag(), msg);
            }
        }
    }

}
