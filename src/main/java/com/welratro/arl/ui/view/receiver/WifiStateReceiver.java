/*
 * Watches Wi-Fi broadcasts and opens ConnWifiActivity when Wi-Fi is lost, that is, when the
 * network state becomes DISCONNECTED or Wi-Fi is switched off. Both paths first check
 * AppState.wifiScreenShown and skip the launch while that screen is open. Signal-strength changes,
 * connections and enabling are only logged. The three action checks are separate ifs, so each
 * broadcast is tested against all of them.
 */
package com.welratro.arl.ui.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.set.ConnWifiActivity;

/**
 * Wifi状态
 */
public class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ObjectUtils.equals(WifiManager.RSSI_CHANGED_ACTION, intent.getAction())) {
            Log.i("wifi变化：", "wifi信号强度变化");
        }
        /*
         *  网络状态发生变化
         * */
        if (ObjectUtils.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION, intent.getAction())) {
            // The network-info extra is dereferenced without a null check. States other than
            // DISCONNECTED and CONNECTED, such as CONNECTING, are ignored.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                Log.i("wifi变化：", "wifi断开");
                // While ConnWifiActivity is open, a disconnect is ignored. onWifiLost runs only
                // when it is not.
                if (AppState.wifiScreenShown) {
                    return;
                }
                onWifiLost(context);
            } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                Log.i("wifi变化：", "连接到网络 " + wifiInfo.getSSID());
            }
        }
        /*
         * wifi开启与关闭
         * */
        if (ObjectUtils.equals(WifiManager.WIFI_STATE_CHANGED_ACTION, intent.getAction())) {
            // A broadcast without the state extra defaults to DISABLED and so is treated as Wi-Fi
            // being switched off.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    // The open-wifi-screen rule that applies to disconnects also applies here.
                    if (AppState.wifiScreenShown) {
                        // Nothing follows the switch, so this return ends the call just as a break
                        // would.
                        return;
                    }
                    Log.i("wifi变化：", "系统关闭wifi");
                    onWifiLost(context);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.i("wifi变化：", "系统开启wifi");
                    break;
            }
        }
    }

    private void onWifiLost(Context context) {
        // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required or
        // startActivity throws. Each loss event that gets past the screen check starts the
        // activity again.
        context.startActivity(new Intent(context, ConnWifiActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
