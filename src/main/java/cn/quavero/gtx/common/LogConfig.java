package cn.quavero.gtx.common;

/**
 * Packages exempt from the SDK's AK check in GTX.init.
 */
public class LogConfig {

    private static LogConfig instance;

    public static synchronized LogConfig getInstance() {
        if (instance == null) {
            instance = new LogConfig();
        }
        return instance;
    }

    /** No package is exempt: every host app goes through the server check. */
    public boolean isPackageAllowed(String packageName) {
        return false;
    }
}
