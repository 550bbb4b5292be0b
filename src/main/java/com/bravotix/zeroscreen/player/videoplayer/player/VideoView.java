package com.bravotix.zeroscreen.player.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.activity.player.utils.Utils;
import com.bravotix.zeroscreen.player.videoplayer.controller.StandardVideoController;

/**
 * The video player of the video list: plays one url at a time with the system media player, under
 * its controller, and reports its play state (see the STATE constants).
 */
public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_NORMAL = 10;

    /** Play state and player (screen) state changes. */
    public interface StateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    private final android.widget.VideoView surface;
    private StandardVideoController controller;
    private StateChangeListener listener;
    private String url;
    private int playState = STATE_IDLE;
    private int screenScaleType;
    private boolean videoListTag;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        surface = new android.widget.VideoView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surface.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            surface.start();
            setPlayState(STATE_PLAYING);
        });
        surface.setOnCompletionListener(mp -> setPlayState(STATE_PLAYBACK_COMPLETED));
        surface.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
        if (listener != null) {
            listener.onPlayStateChanged(state);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        if (url == null) {
            return;
        }
        if (playState == STATE_PAUSED) {
            resume();
            return;
        }
        setPlayState(STATE_PREPARING);
        surface.setVideoURI(Uri.parse(url));
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            surface.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            surface.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        surface.stopPlayback();
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public long getCurrentPosition() {
        return playState == STATE_IDLE || playState == STATE_ERROR ? 0 : surface.getCurrentPosition();
    }

    public long getDuration() {
        return playState == STATE_IDLE || playState == STATE_ERROR ? 0 : surface.getDuration();
    }

    /** The list plays in place; there is no full screen mode. */
    public boolean isFullScreen() {
        return false;
    }

    public void setScreenScaleType(int screenScaleType) {
        this.screenScaleType = screenScaleType;
    }

    public void setVideoListTag(boolean videoListTag) {
        this.videoListTag = videoListTag;
    }

    public void setPlayerBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setVideoController(StandardVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            Utils.removeViewFormParent(controller);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayer(this);
        }
        if (listener != null) {
            listener.onPlayerStateChanged(PLAYER_NORMAL);
        }
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }
}
