/*
 * Stand-in for cn.jpush.android.api.NotificationMessage of JPush (Jiguang push SDK). No registry serves the Android SDK
 * (the served jiguang-sdk is the server-side REST client), and it runs on native libraries and
 * Jiguang's servers. See JPushInterface for what the stand-in does.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/** A notification shown by the SDK (none are sent by the stand-in; the type is named by the receiver). */
public class NotificationMessage implements Serializable {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
