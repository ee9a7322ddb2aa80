/*
 * Stand-in for cn.jpush.android.api.CustomMessage of JPush (Jiguang push SDK). No registry serves the Android SDK
 * (the served jiguang-sdk is the server-side REST client), and it runs on native libraries and
 * Jiguang's servers. See JPushInterface for what the stand-in does.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/** A custom (pass-through) message. */
public class CustomMessage implements Serializable {

    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
