/*
 * Stand-in for cn.jpush.android.service.JPushMessageReceiver of JPush (Jiguang push SDK). No registry serves the Android SDK
 * (the served jiguang-sdk is the server-side REST client), and it runs on native libraries and
 * Jiguang's servers. See JPushInterface for what the stand-in does.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * The app's receiver of SDK events. JPushInterface broadcasts them (action
 * cn.jpush.android.intent.RECEIVE_MESSAGE, category the app's package) and this hands each to its
 * callback. The notification, command, mobile-number and settings callbacks are never sent here.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(JPushInterface.EXTRA_TYPE);
        if (type == null) {
            return;
        }
        switch (type) {
            case JPushInterface.TYPE_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_DATA, false));
                break;
            case JPushInterface.TYPE_MESSAGE:
                onMessage(context, (CustomMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_ALIAS:
                onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            case JPushInterface.TYPE_TAGS:
                onTagOperatorResult(context, (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_DATA));
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }
}
