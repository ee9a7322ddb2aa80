/*
 * Stand-in for cn.jpush.android.api.JPushMessage of JPush (Jiguang push SDK). No registry serves the Android SDK
 * (the served jiguang-sdk is the server-side REST client), and it runs on native libraries and
 * Jiguang's servers. See JPushInterface for what the stand-in does.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/** The result of an alias or tag operation. */
public class JPushMessage implements Serializable {

    int sequence;
    int errorCode;
    String alias;
    Set<String> tags;

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias='" + alias + "', tags=" + tags + "}";
    }
}
