package com.bravotix.zeroscreen.player.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.player.videoplayer.player.VideoView;

/**
 * The controls over a playing video: its title and whether the sound is on; a tap pauses or
 * resumes.
 */
public class StandardVideoController extends FrameLayout {
    private final TextView title;
    private final TextView sound;
    private VideoView player;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        sound = new TextView(context);
        sound.setTextColor(Color.WHITE);
        addView(sound, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        });
    }

    public void setPlayer(VideoView player) {
        this.player = player;
    }

    /** Sets the title, and the sound mark from the music volume. */
    public void setTitleAndVolume(String title, boolean fullScreen, int volume) {
        this.title.setText(title);
        setVolumeChange(volume);
    }

    public void setVolumeChange(int volume) {
        sound.setText(volume > 0 ? "\uD83D\uDD0A" : "\uD83D\uDD07");
    }

    /** The title shows only while the video isn't playing. */
    public void onPlayStateChanged(int playState) {
        title.setVisibility(playState == VideoView.STATE_PLAYING ? GONE : VISIBLE);
    }
}
