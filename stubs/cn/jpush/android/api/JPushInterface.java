/*
 * Stand-in for cn.jpush.android.api.JPushInterface of JPush (Jiguang push SDK). No registry serves
 * the Android SDK (the served jiguang-sdk is the server-side REST client), and it runs on native
 * libraries and Jiguang's servers. This one keeps the device's push state in shared preferences:
 * init registers the device (a random registration id, kept across starts), alias and tags are set,
 * deleted and read, and push is stopped and resumed. Results reach the app's JPushMessageReceiver as
 * the SDK sends them: by a broadcast (action cn.jpush.android.intent.RECEIVE_MESSAGE, category the
 * app's package), so the receiver must be declared in the manifest with that filter.
 * deliverMessage stands in for Jiguang's server pushing a custom message to this device.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "cn.jpush.android.TYPE";
    public static final String EXTRA_DATA = "cn.jpush.android.DATA";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_CONNECTED = "connected";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_ALIAS = "alias";
    public static final String TYPE_TAGS = "tags";

    /** The operation timed out: the SDK is not initialised (registered). */
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_INVALID = 6001;
    /** An alias or tag operation while push is stopped. */
    private static final int ERROR_PUSH_STOPPED = 6012;

    private static final String PREFS = "cn.jpush.android.standin";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_ID, null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_ID, id).apply();
            send(context, TYPE_REGISTER, id);
        }
        send(context, TYPE_CONNECTED, !isPushStopped(context));
    }

    /** The registration id, or "" before the device is registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    private static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage result = result(context, sequence);
        if (result.errorCode == 0 && TextUtils.isEmpty(alias)) {
            result.errorCode = ERROR_INVALID;
        }
        if (result.errorCode == 0) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
            result.alias = alias;
        }
        send(context, TYPE_ALIAS, result);
    }

    public static void deleteAlias(Context context, int sequence) {
        JPushMessage result = result(context, sequence);
        if (result.errorCode == 0) {
            prefs(context).edit().remove(KEY_ALIAS).apply();
        }
        send(context, TYPE_ALIAS, result);
    }

    public static void getAllTags(Context context, int sequence) {
        JPushMessage result = result(context, sequence);
        if (result.errorCode == 0) {
            result.tags = new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<>()));
        }
        send(context, TYPE_TAGS, result);
    }

    /**
     * Stand-in only: Jiguang's server pushes a custom message (its message and extra) to this device.
     * It reaches the receiver's onMessage unless the device is not registered or push is stopped.
     */
    public static boolean deliverMessage(Context context, String message, String extra) {
        if (getRegistrationID(context).isEmpty() || isPushStopped(context)) {
            return false;
        }
        CustomMessage custom = new CustomMessage();
        custom.messageId = UUID.randomUUID().toString();
        custom.message = message;
        custom.extra = extra;
        send(context, TYPE_MESSAGE, custom);
        return true;
    }

    private static JPushMessage result(Context context, int sequence) {
        JPushMessage result = new JPushMessage();
        result.sequence = sequence;
        if (getRegistrationID(context).isEmpty()) {
            result.errorCode = ERROR_TIMEOUT;
        } else if (isPushStopped(context)) {
            result.errorCode = ERROR_PUSH_STOPPED;
        }
        return result;
    }

    private static void send(Context context, String type, Serializable data) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
