/*
 * Plays a video whose address arrives in the "url" intent extra, shown in a PlayerView. onCreate
 * builds a player, attaches it to the view, and wraps a data source factory and the parsed URL
 * into a media source handed to the player. It then registers a listener whose callbacks are all
 * empty. onPause calls b(false) on the player. onDestroy releases the player and clears the field.
 * The back control finishes the activity.
 */
package com.welratro.arl.ui.view.activity2.set;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.k0;
import com.google.android.exoplayer2.s0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t0;
import com.google.android.exoplayer2.trackselection.j;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.o;
import com.google.android.exoplayer2.util.i0;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;
import com.welratro.arl.R;
import com.welratro.arl.ui.view.activity2.base.Base2Activity;

public class PlayVideoActivity extends Base2Activity {

    @BindView(R.id.playerView)
    PlayerView playerView;
    @BindView(R.id.llBack)
    View llBack;
    /**
     * Kept so onPause and onDestroy reach the player built in onCreate; it is null after release.
     */
    private w player;
    @OnClick({R.id.llBack})
    public void onClick(View view) {
        // Matches by identity with the bound llBack view, not by id.
        if(view == llBack) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        ButterKnife.bind(this);
        // The only read of the launching intent in this activity.
        final String videoUrl = getIntent().getStringExtra("url");
        s0 player = (s0) x.b(this);
        // The local variable shadows this field, so the field is assigned explicitly to give the
        // lifecycle methods the same instance.
        this.player = player;
        playerView.setPlayer(player);
        // 生成MediaSource
        o dataSourceFactory = new o(this,
                i0.a(this, "hua"));
        com.google.android.exoplayer2.source.w videoSource =
                new com.google.android.exoplayer2.source.w.a_2(dataSourceFactory)
                        .a(Uri.parse(videoUrl));
        player.a(videoSource);
        player.b(true);
        // Every callback body here is empty, so this listener changes no behaviour of the
        // activity.
        player.a(new k0.a_2() {
            @Override
            public void a(t0 timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void a(TrackGroupArray trackGroups, j trackSelections) {

            }

            @Override
            public void a(boolean isLoading) {

            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void b(int repeatMode) {

            }

            @Override
            public void b(boolean shuffleModeEnabled) {

            }

            @Override
            public void a(ExoPlaybackException error) {
                // 播放错误
            }

            @Override
            public void a(h0 playbackParameters) {

            }

            @Override
            public void c(int reason) {

            }

            @Override
            public void c(boolean isPlaying) {

            }

            @Override
            public void a() {

            }
        });
    }

    @Override
    protected void onResume() {
        // Only calls super; nothing in this class calls b(true) on the player again after onPause.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Clearing the field makes the null checks skip a released player.
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.b(false);
        }
    }

}
