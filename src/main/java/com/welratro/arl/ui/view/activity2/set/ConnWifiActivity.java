/*
 * Screen that waits for a network connection and closes itself once one exists. A tap on textView6
 * opens the system Wi-Fi settings. Connectivity is checked on every resume and, through a
 * self-reposting runnable, about every 11 seconds. AppState.wifiScreenShown is true from onCreate
 * until onDestroy.
 */
package com.welratro.arl.ui.view.activity2.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welratro.arl.R;
import com.welratro.arl.session.AppState;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;
import com.elrerel.app.util.NetworkUtils;

public class ConnWifiActivity extends Base2Activity {
    private Handler tickHandler = new Handler();
    private int tickCount = 0;
    /**
     * Runs every 1000 ms but checks the network only when tickCount passes 10, so on the 11th tick
     * (about 11 s), then restarts the count from 0.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            if(tickCount>10) {
                tickCount = 0;
                if (NetworkUtils.isNetworkConnected(ConnWifiActivity.this)){
                    finish();
                }
            }
            // Reposts even after finish(), so the loop stops only when onDestroy removes it.
            tickHandler.postDelayed(this,1000);
        }
    };


    @OnClick({R.id.textView6})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.textView6:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.wifiScreenShown = true;
        setContentView(R.layout.activity_conn_wifi);
        ButterKnife.bind(this);

        tickHandler.postDelayed(tickRunnable,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.wifiScreenShown = false;
        // Without this removal, the pending runnable would keep firing and keep holding this
        // activity.
        tickHandler.removeCallbacks(tickRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from Wi-Fi settings with a connection closes the screen at once instead of
        // waiting for the next tick.
        if (NetworkUtils.isNetworkConnected(this)) {
            this.finish();
        }
    }
}
