/*
 * Plays a video whose address arrives in the "url" intent extra, shown in a PlayerView. onCreate
 * builds a player, attaches it to the view, and wraps a data source factory and the parsed URL
 * into a media source handed to the player. It then registers a listener whose callbacks are all
 * empty. onPause calls setPlayWhenReady(false) on the player. onDestroy releases the player and clears the field.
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
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ExoPlayer;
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
    private ExoPlayer player;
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
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
        // The local variable shadows this field, so the field is assigned explicitly to give the
        // lifecycle methods the same instance.
        this.player = player;
        playerView.setPlayer(player);
        // 生成MediaSource
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "hua"));
        com.google.android.exoplayer2.source.MediaSource videoSource =
                new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(videoUrl));
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // Every callback body here is empty, so this listener changes no behaviour of the
        // activity.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // 播放错误
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    @Override
    protected void onResume() {
        // Only calls super; nothing in this class calls setPlayWhenReady(true) on the player again after onPause.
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
            player.setPlayWhenReady(false);
        }
    }

}
