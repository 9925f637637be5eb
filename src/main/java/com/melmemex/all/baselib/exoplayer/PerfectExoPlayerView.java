/*
 * A FrameLayout video player that inflates its own controls and plays through the shared
 * PerfectExoPlayer, so that one view at a time drives the player. The static
 * oldPerfectExoPlayerView records that owner, and continuePlay takes the player from the previous
 * owner, pausing it and showing its cover. The play button, the seek bar and the back key lead to
 * continuePlay, pausePlay or smallScreen, and the first two also take and give up audio focus.
 * While playing, a single-thread executor loop posts a message each second to a handler that
 * updates the seek bar and time text, then rewinds and pauses at the end. fullScreen and topScreen
 * lay a second instance over the activity content and hand it the Uri and the current position
 * through the video_position tag; smallScreen and normalScreen hand playback back.
 */
package com.melmemex.all.baselib.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melmemex.all.baselib.R;
import com.melmemex.all.baselib.mvp.BaseActivity;
import com.melmemex.all.baselib.util.AppUtil;
import com.melmemex.all.baselib.util.DateUtils;
import com.melmemex.all.baselib.util.DensityUtil;
import com.melmemex.all.baselib.util.glide.GlideUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述：    UI部分  点击事件 功能调用
 */
public class PerfectExoPlayerView extends FrameLayout {
    private PlayerView playerView;
    private View viewFull;
    private ImageView ivVideoPlay;
    private TextView tvVideoTime;
    private SeekBar seekbarProgress;
    private LinearLayout llBottomCotroller;
    private ImageView ivFullVideo;
    private ImageView ivFileCover;
    private RelativeLayout rlHandle;
    /**
     * Message code the polling runnable sends and the handler matches as case 1.
     */
    private static final int UP_TIME = 1;
    /**
     * One worker thread: each continuePlay queues another run of the polling loop, which waits
     * until any loop still running has ended.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * True between continuePlay and pausePlay; the polling loop and the delayed hiding of rlHandle
     * both check it.
     */
    private boolean playFlag = false;
    /**
     * Static, so every instance shares it: fullScreen sets it, smallScreen clears it, and
     * requestTheAudioFocus and onKeyDown read it.
     */
    public static boolean isFullScrreen;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private AudioManager mAudioManager;
    /**
     * Filled by savePlayInfo with the content position and duration, in milliseconds, when this
     * view pauses or loses the player.
     */
    public long saveProgress;
    public long saveDuration;
    /**
     * The view that last started playback through continuePlay; static so that every instance sees
     * the same owner of the shared player.
     */
    public static PerfectExoPlayerView oldPerfectExoPlayerView;
    /**
     * The inline view that a full-screen copy hands playback back to in smallScreen.
     */
    private PerfectExoPlayerView parentPerfextExoPlayerView;
    PerfectExoPlayerView perfectFullPlayerView;
    public boolean isTop = false;
    /**
     * Copy shown as a top strip by topScreen; normalScreen removes it again.
     */
    PerfectExoPlayerView topPerfectExoPlayerView;
    private Uri playUri;

    public PerfectExoPlayerView(@NonNull Context context) {
        super(context);
        init();
    }


    public PerfectExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerfectExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PerfectExoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static void switchTargetView(@NonNull Player player, @Nullable PlayerView oldPlayerView, @Nullable PlayerView newPlayerView) {
        // Attaches the new view before detaching the old one, and does nothing when both are the
        // same object; either may be null.
        if (oldPlayerView != newPlayerView) {
            if (newPlayerView != null) {
                newPlayerView.setPlayer(player);
            }
            if (oldPlayerView != null) {
                oldPlayerView.setPlayer(null);
            }
        }
    }

    PerfectExoPlayer perfectExoPlayer;

    public void init() {
        // Inflated without attaching and added with addView only after all listeners are wired.
        // Every instance gets the same singleton player, so full-screen and top copies share it
        // with the inline view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.perfect_exo_player, this, false);
        playerView = view.findViewById(R.id.playerView);
        viewFull = view.findViewById(R.id.view_full);
        ivVideoPlay = view.findViewById(R.id.iv_video_play);
        llBottomCotroller = view.findViewById(R.id.ll_bottom_cotroller);
        ivFullVideo = view.findViewById(R.id.iv_full_video);
        seekbarProgress = view.findViewById(R.id.seekbar_progress);
        tvVideoTime = view.findViewById(R.id.tv_video_time);
        ivFullVideo = view.findViewById(R.id.iv_full_video);
        ivFileCover = view.findViewById(R.id.iv_file_cover);
        rlHandle = view.findViewById(R.id.rl_handle);
        // Controls start visible and the cover hidden; setCover shows the cover.
        rlHandle.setVisibility(VISIBLE);
        ivFileCover.setVisibility(GONE);
        perfectExoPlayer = PerfectExoPlayer.getInstance(getContext());
        viewFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video shows the controls and hides them after 2000 ms, but only if
                // playback is still running then.
                rlHandle.setVisibility(VISIBLE);
                rlHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playFlag) {
                            rlHandle.setVisibility(GONE);
                        }
                    }
                }, 2000);
            }
        });
        rlHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlHandle.setVisibility(GONE);
            }
        });
        ivVideoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playFlag) {
                    pausePlay();
                } else {
                    // Nothing plays until a Uri is set, but the controls still hide.
                    if (playUri != null) {
                        continuePlay();
                    }

                    rlHandle.setVisibility(GONE);
                }
            }


        });
        seekbarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb resumes first, so a drag while paused also starts playback.
                // The seek runs only if this view owns the player after that call, which is not
                // the case when audio focus was refused. Progress is in seconds, so 75 on the bar
                // seeks to 75000 ms.
                continuePlay();
                if (oldPerfectExoPlayerView == PerfectExoPlayerView.this) {
                    perfectExoPlayer.player.seekTo(seekBar.getProgress() * 1000);
                }

            }
        });
        addView(view);

        ivFullVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the copy made by fullScreen gets the "small" tag, so its button goes back
                // to the inline view while the inline view's button opens full screen.
                if ("small".equals(ivFullVideo.getTag())) {//表示点击后要比小 小 --大--小
                    smallScreen();
                } else {
                    fullScreen();//大--小--大
                }
            }
        });
    }

    private void removeListener() {
        perfectExoPlayer.player.removeListener(eventListener);
    }

    Player.EventListener eventListener;

    /**
     * Builds the listener once and registers it on the shared player; when the player is ready,
     * the screen stays on while playWhenReady is true.
     */
    private void addListener() {
        if (eventListener == null) {
            eventListener = new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean b, int i) {
                    Log.i("Perfect", "b=" + b + "  i=" + i);
                    switch (i) {
                        case Player.STATE_READY:
                            setKeepScreenOn(b);//准备完毕屏幕一直亮着
                            break;
                        default:

                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }
            };
            perfectExoPlayer.player.addListener(eventListener);
        }

    }

    private ViewGroup getViewGroup() {
        // The cast requires the context to be a BaseActivity; the overlays from fullScreen and
        // topScreen go into its content view.
        return (ViewGroup) ((BaseActivity) getContext()).findViewById(android.R.id.content);
    }

    /**
     * 要将局部的view相对于activity独立出来
     */
    public void fullScreen() {
        AppUtil.setPortraitScreen(((Activity) getContext()));
        // The copy gets a link back to this view and the current position in its video_position
        // tag, which its continuePlay seeks to and clears.
        perfectFullPlayerView = new PerfectExoPlayerView(getContext());
        perfectFullPlayerView.setParentPerfextExoPlayerView(PerfectExoPlayerView.this);
        perfectFullPlayerView.setTag(R.id.video_position, perfectExoPlayer.player.getContentPosition());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);


        int width = point.x;
        int height = point.y;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        FrameLayout childContainer = new FrameLayout(getContext());
        childContainer.setTag("fullLayout");
        childContainer.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams childLayoutParams = new
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        childContainer.addView(perfectFullPlayerView, childLayoutParams);
        getViewGroup().addView(childContainer, layoutParams);
        ((SurfaceView) perfectFullPlayerView.playerView.getVideoSurfaceView()).setZOrderMediaOverlay(true);
        // Set before playing so that the copy's audio focus step returns 1 without a new request,
        // which equals AUDIOFOCUS_REQUEST_GRANTED.
        isFullScrreen = true;
        // Playing here makes the copy the owner, which pauses this view and shows its cover.
        perfectFullPlayerView.setPlayUrlAndPlay(playUri);
        perfectFullPlayerView.ivFullVideo.setTag("small");
        // Focus lets the copy's onKeyDown receive the back key.
        perfectFullPlayerView.setFocusable(true);
        perfectFullPlayerView.setFocusableInTouchMode(true);
        perfectFullPlayerView.requestFocus();
    }

    /**
     * 小窗口播发
     */
    public void topScreen() {
        // isTop keeps a second strip from being stacked; the 200 dp strip is found again by its
        // top_perfect_exo id.
        if (!isTop) {
            topPerfectExoPlayerView = new PerfectExoPlayerView(getContext());
            topPerfectExoPlayerView.setTag(R.id.video_position, perfectExoPlayer.player.getContentPosition());
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 200f));
            FrameLayout childContainer = new FrameLayout(getContext());
            childContainer.setId(R.id.top_perfect_exo);
            childContainer.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams childLayoutParams = new
                    LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 200f));
            childContainer.addView(topPerfectExoPlayerView, childLayoutParams);
            getViewGroup().addView(childContainer, layoutParams);
            // The strip becomes the owner and plays from the saved position.
            topPerfectExoPlayerView.setPlayUrlAndPlay(playUri);
            isTop = true;
        }
    }

    /**
     * 恢复正常状态
     */
    public void normalScreen() {
        if (isTop) {
            // This view reloads its Uri at the strip's current position and takes the player back;
            // removing the strip is posted to run after the current work on this thread.
            setTag(R.id.video_position, perfectExoPlayer.player.getContentPosition());
            setPlayUrlAndPlay(playUri);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    View childContainer = getViewGroup().findViewById(R.id.top_perfect_exo);
                    if (childContainer != null) {
                        getViewGroup().removeView(getViewGroup().findViewById(R.id.top_perfect_exo));
                    }
                    isTop = false;
                }
            });
        }
    }


    public void smallScreen() {
        AppUtil.setPortraitScreen((Activity) getContext());
        // Runs on the full-screen copy: the parent gets the position and Uri, and its continuePlay
        // takes the player back while the static flag is still set, so focus counts as granted.
        // The overlay is then removed by its "fullLayout" tag.
        parentPerfextExoPlayerView.setTag(R.id.video_position, perfectExoPlayer.player.getContentPosition());
        parentPerfextExoPlayerView.setPlayUrlAndPlay(playUri);
        getViewGroup().removeView(getViewGroup().findViewWithTag("fullLayout"));
        isFullScrreen = false;
    }


    public void setPlayUrl(Uri url) {
        // The Uri is stored without setting uriIsChange, so it is prepared only once this view
        // takes the player from another owner.
        this.playUri = url;
    }

    public void setCover(String url) {
        GlideUtils.setImageRes(getContext(), url, ivFileCover);
        ivFileCover.setVisibility(View.VISIBLE);
    }

    public void setPlayUrlAndPlay(Uri url) {
        // Marks the Uri as changed so continuePlay prepares it even when this view already owns
        // the player.
        this.playUri = url;
        uriIsChange = true;
        continuePlay();
    }

    /**
     * 释放获取的声音焦点
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        // Does nothing before requestTheAudioFocus has created the manager and listener.
        if (mAudioManager != null && l != null) {
            mAudioManager.abandonAudioFocus(l);
        }


    }

    /**
     * 获取声音的焦点
     */
    private int requestTheAudioFocus() {
        // The manager and listener are made once and reused, so releaseTheAudioFocus gives up the
        // same listener that was registered. Any focus loss, including a transient or duck loss,
        // pauses playback.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
        }
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            pausePlay();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                    }
                }
            };
            ;
        }
        // 全屏模式下不重新申请声音焦点
        if (!isFullScrreen) {
            return mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // 1 is the value of AUDIOFOCUS_REQUEST_GRANTED, so continuePlay goes on without a new
        // request.
        return 1;
    }

    /**
     * Set by setPlayUrlAndPlay and cleared once continuePlay has prepared the Uri.
     */
    boolean uriIsChange;

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Clearing playFlag also ends the polling loop at its next check.
        perfectExoPlayer.player.setPlayWhenReady(false);
        playFlag = false;
        savePlayInfo();
        ivVideoPlay.setImageResource(R.mipmap.fastmsg_ic_video_play);
        releaseTheAudioFocus(mAudioFocusChangeListener);
        setKeepScreenOn(false);
        isPlaying = false;
        rlHandle.setVisibility(VISIBLE);
    }

    boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 继续播放
     */

    private void continuePlay() {
        // When audio focus is refused, hiding the cover is all that happens.
        ivFileCover.setVisibility(View.GONE);
        if (requestTheAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A changed Uri is prepared and attached here; if this view is also taking the player
            // from another owner, the block below prepares it again.
            if (uriIsChange) {
                perfectExoPlayer.prepare(playUri);
                perfectExoPlayer.setPlayView(playerView, this);
                uriIsChange = false;
            }

            // On a takeover, the previous owner saves its position, pauses and detaches before
            // this view prepares its own Uri and attaches.
            if (this != oldPerfectExoPlayerView) {

                if (oldPerfectExoPlayerView != null) {
                    setOldPerfectExoPlayerViewInfo();
                }
                perfectExoPlayer.prepare(playUri);
                perfectExoPlayer.setPlayView(playerView, this);

            }
            perfectExoPlayer.player.setPlayWhenReady(true);
            // A position left in the tag by fullScreen, topScreen, normalScreen or smallScreen is
            // applied once and cleared, so later resumes keep the player's own position.
            if (getTag(R.id.video_position) != null) {
                perfectExoPlayer.player.seekTo((long) getTag(R.id.video_position));
                setTag(R.id.video_position, null);
            }
            oldPerfectExoPlayerView = PerfectExoPlayerView.this;
            playFlag = true;
            // Starts the once-a-second updates for the seek bar and time text.
            executors.execute(runnable);
            isPlaying = true;
            ivVideoPlay.setImageResource(R.mipmap.fastmsg_ic_video_paus);
            rlHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playFlag) {
                        rlHandle.setVisibility(GONE);
                    }
                }
            }, 2000);
        }
    }

    /**
     * 等待重新赋值的时候
     */
    private void setOldPerfectExoPlayerViewInfo() {
        // Runs on the previous owner: it stores that view's position, pauses the shared player,
        // detaches its PlayerView and shows its cover and controls.
        oldPerfectExoPlayerView.savePlayInfo();
        oldPerfectExoPlayerView.pausePlay();
        oldPerfectExoPlayerView.playerView.setPlayer(null);
        oldPerfectExoPlayerView.ivFileCover.setVisibility(VISIBLE);
        oldPerfectExoPlayerView.rlHandle.setVisibility(VISIBLE);
    }


    public void relase() {

    }

    /**
     * Bound to the thread that builds the view, normally the main thread, so the widget updates
     * run there. Values are in seconds: at 65000 ms of a 120000 ms clip the bar shows 65 of 120.
     * Once the position reaches the duration, the player rewinds to 0 and pauses. A negative
     * duration, as ExoPlayer reports while it is unknown, shows dashes instead.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (perfectExoPlayer.player.getDuration() >= 0) {
                        long currentDuration = perfectExoPlayer.player.getCurrentPosition() / 1000;
                        long duration = perfectExoPlayer.player.getDuration() / 1000;

                        seekbarProgress.setProgress((int) currentDuration);
                        seekbarProgress.setMax((int) duration);
                        tvVideoTime.setText(DateUtils.getTimeString3((currentDuration)) + "/" + DateUtils.getTimeString3((duration)));
                        if (currentDuration >= duration) {
                            perfectExoPlayer.player.seekTo(0);
                            seekbarProgress.setProgress(0);
                            tvVideoTime.setText("00:00" + "/" + DateUtils.getTimeString3((duration)));
                            pausePlay();
                            rlHandle.setVisibility(VISIBLE);
                        }

                    } else {
                        tvVideoTime.setText("--:--/--:--");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 发送HandlerMessage
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs while playFlag is set and this view's PlayerView still has a player, so pausing
            // or losing the player ends it within about a second.
            while (playFlag && playerView.getPlayer() != null) {
                Message message = new Message();
                message.what = UP_TIME;
                message.arg1 = (int) (perfectExoPlayer.player.getCurrentPosition() / 1000);
                handler.sendMessage(message);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 保存数据信息
     */
    public void savePlayInfo() {
        saveDuration = perfectExoPlayer.player.getDuration();
        saveProgress = perfectExoPlayer.player.getContentPosition();
    }


    /**
     * 返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the static full-screen flag is set, back runs smallScreen and is consumed; other
        // keys, and back at other times, go to FrameLayout.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullScrreen) {
            smallScreen();
            clearFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setParentPerfextExoPlayerView(PerfectExoPlayerView parentPerfextExoPlayerView) {
        this.parentPerfextExoPlayerView = parentPerfextExoPlayerView;
    }
}
