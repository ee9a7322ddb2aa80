/*
 * Stand-in for cn.jpush.android.service.JCommonService of JPush (Jiguang push SDK). No registry serves the Android SDK
 * (the served jiguang-sdk is the server-side REST client), and it runs on native libraries and
 * Jiguang's servers. See JPushInterface for what the stand-in does.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the SDK runs in; the stand-in works inside JPushInterface, so nothing binds here. */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
