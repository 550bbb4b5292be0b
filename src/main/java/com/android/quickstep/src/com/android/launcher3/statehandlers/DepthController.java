package com.android.quickstep.src.com.android.launcher3.statehandlers;

import android.app.WallpaperManager;
import android.os.IBinder;
import android.util.FloatProperty;
import android.view.View;

/**
 * The depth of the launcher's content over the wallpaper, from 0 (home) to 1 (pushed back, as
 * behind recents or an app): the wallpaper zooms out as the depth grows.
 */
public class DepthController {

    public static final FloatProperty<DepthController> DEPTH =
            new FloatProperty<DepthController>("depth") {
                @Override
                public void setValue(DepthController controller, float depth) {
                    controller.setDepth(depth);
                }

                @Override
                public Float get(DepthController controller) {
                    return controller.depth;
                }
            };

    private final View rootView;
    private float depth;

    public DepthController(View rootView) {
        this.rootView = rootView;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        depth = Math.max(0f, Math.min(1f, depth));
        if (Float.compare(this.depth, depth) == 0) {
            return;
        }
        this.depth = depth;
        IBinder windowToken = rootView.getWindowToken();
        if (windowToken != null) {
            WallpaperManager.getInstance(rootView.getContext()).setWallpaperZoomOut(windowToken, depth);
        }
    }
}
