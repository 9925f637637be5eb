/*
 * Holds one process-wide ExoPlayer that every player view shares. getInstance creates it lazily,
 * and init builds a SimpleExoPlayer whose track selection adapts to measured bandwidth. prepare
 * loads a Uri as an extractor media source, and setPlayView moves the video output from the last
 * registered PlayerView to a new one. play, stop and paupase act on that player, and reslase frees
 * it and clears the static instance so the next getInstance builds a fresh one.
 */
package com.melmemex.all.baselib.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PerfectExoPlayer {

    /**
     * Static singleton; reslase sets it back to null.
     */
    public static PerfectExoPlayer perfectExoPlayer;
    private Context context;
    /**
     * Last view passed to setPlayView, so the next call can switch the player from it instead of
     * attaching afresh.
     */
    private PlayerView oldPlayView;
    public Uri playUri;
    public SimpleExoPlayer player;
    /**
     * Last PerfectExoPlayerView passed to setPlayView; paupase pauses through it.
     */
    private PerfectExoPlayerView oldPerfectExoPlayerView;

    private PerfectExoPlayer(Context context) {
        init(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass. The second null check inside the lock stops two threads that both saw
     * null from each building a player.
     */
    public static PerfectExoPlayer getInstance(Context context) {
        if (perfectExoPlayer == null) {
            synchronized (PerfectExoPlayer.class) {
                if (perfectExoPlayer == null) {
                    perfectExoPlayer = new PerfectExoPlayer(context);
                }
            }
        }
        return perfectExoPlayer;
    }

    /***
     * 初始化
     */
    public void init(Context context) {
        Handler mainHandler = new Handler();
//这里有多种实现，使用DefaultBandwidthMeter，监听流媒体的下载速度，然后切换相应的视频分辨率。
        BandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter1);
//自适应分辨率控制器
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
//创建SimpleExoPlayer对象 创建exoPlayer
         player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
         // Kept for prepare, which needs a context for the user agent and the data source factory.
         this.context = context;
    }

    /**
     * 准备播放
     */
    public void prepare(Uri uri) {
        // Every call builds a new data source factory and media source and hands it to
        // player.prepare, which replaces whatever was loaded before.
        playUri = uri;
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "yourApplicationName"), bandwidthMeter);

        ExtractorsFactory mExtractorsFactory = new DefaultExtractorsFactory();
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        player.prepare(videoSource);
    }

    public void setPlayView(PlayerView playerView, PerfectExoPlayerView perfectExoPlayerView) {
        // The first call attaches the player directly; later calls use
        // PlayerView.switchTargetView, so the old view lets go of the player as the new one takes
        // it.
        if (oldPlayView == null) {
            playerView.setPlayer(player);
        } else {
            PlayerView.switchTargetView(player, oldPlayView, playerView);
        }
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);

        oldPlayView=playerView;
        oldPerfectExoPlayerView=perfectExoPlayerView;
    }

    /**
     * 开始播放
     */
    public void play() {
        player.setPlayWhenReady(true);
    }


    /**
     * 暂停播发
     */
    public void paupase() {
        // Pausing goes through the last registered view so that its icon, flags and audio focus
        // are updated too; before any setPlayView call this does nothing.
        if (oldPerfectExoPlayerView != null) {
            oldPerfectExoPlayerView.pausePlay();
        }

    }

    public void stop(boolean b) {
        // The flag is passed straight to ExoPlayer's stop; true also resets the position and the
        // loaded source.
        player.stop(b);
    }

    public void reslase() {
        // A released player cannot be reused, so the static field is cleared and the next
        // getInstance builds a new one.
        player.release();
        perfectExoPlayer = null;
    }
}
