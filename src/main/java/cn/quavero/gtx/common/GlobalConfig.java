package cn.quavero.gtx.common;

import android.content.pm.ApplicationInfo;

import cn.quavero.gtx.GTX;

/**
 * SDK-wide settings read by AppLog.
 */
public class GlobalConfig {

    private static GlobalConfig instance;

    public static synchronized GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    /** Logs only in a debuggable host app, so release builds stay silent. */
    public boolean isDebug() {
        return GTX.mContext != null
                && (GTX.mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getLogTag() {
        return "GTXLog";
    }
}
