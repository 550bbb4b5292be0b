package com.android.launcher3;

import android.content.Context;


/**
 * Which layout mode the launcher runs in: the standard two-layer mode (home screen and all apps)
 * or the single-layer mode where every app sits on the home screen.
 */
public class ModeManager {

    public static final int MODE_STANDARD = 0;
    public static final int MODE_SINGLE_LAYER = 1;

    private static volatile ModeManager instance;

    private final int mode;

    private ModeManager(Context context) {
        mode = context != null && context.getSharedPreferences("launcher_features", Context.MODE_PRIVATE)
                .getBoolean("single_layer", false) ? MODE_SINGLE_LAYER : MODE_STANDARD;
    }

    public static ModeManager getInstance() {
        if (instance == null) {
            synchronized (ModeManager.class) {
                if (instance == null) {
                    instance = new ModeManager(LauncherAppState.getContext());
                }
            }
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    public boolean isSingleLayer() {
        return mode == MODE_SINGLE_LAYER;
    }
}
