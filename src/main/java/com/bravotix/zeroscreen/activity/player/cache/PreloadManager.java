package com.bravotix.zeroscreen.activity.player.cache;

import android.content.Context;

/**
 * Where the video list's videos play from. Nothing is cached ahead on this device, so a video
 * plays from its own url and there is no preload to stop.
 */
public class PreloadManager {
    private static PreloadManager sInstance;

    private PreloadManager() {
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreloadManager();
        }
        return sInstance;
    }

    /** The url to play the video from. */
    public String getPlayUrl(String url) {
        return url;
    }

    public void removeAllPreloadTask() {
    }
}
