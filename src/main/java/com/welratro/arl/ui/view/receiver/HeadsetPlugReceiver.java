/*
 * Switches call audio between speaker and headset as a headset is plugged in or out. On a
 * headset-plug broadcast it reads the integer state extra and turns the speakerphone on for 0
 * (unplugged) and off for 1 (plugged in), and any other value changes nothing.
 */
package com.welratro.arl.ui.view.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * 耳机插入监听器
 */

public class HeadsetPlugReceiver extends BroadcastReceiver{
    private AudioManager audioManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(ObjectUtils.equals(AudioManager.ACTION_HEADSET_PLUG, intent.getAction())) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // A broadcast without the state extra defaults to 0, so it is handled as an unplug and
            // the speakerphone is turned on.
            int state = intent.getIntExtra("state", 0);

            switch (state) {
                case 0:
                    //拔出
                    audioManager.setSpeakerphoneOn(true);
                    break;

                case 1:
                    //插入
                    audioManager.setSpeakerphoneOn(false);
                    break;

                default:
                    break;
            }
        }
    }
}
