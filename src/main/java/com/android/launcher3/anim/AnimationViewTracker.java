package com.android.launcher3.anim;

import android.view.View;

import java.util.ArrayList;

/**
 * The views that one transition animates. While it runs they draw through a hardware layer, so
 * fading and moving them does not redraw their content each frame; releasing gives each view back
 * the layer type it had.
 */
public class AnimationViewTracker {
    private final ArrayList<View> views = new ArrayList<>();
    private final ArrayList<Integer> layerTypes = new ArrayList<>();
    private boolean started;

    public void addView(View view) {
        if (view == null || views.contains(view)) {
            return;
        }
        views.add(view);
        layerTypes.add(view.getLayerType());
        if (started) {
            useLayer(view);
        }
    }

    public void begin() {
        started = true;
        for (View view : views) {
            useLayer(view);
        }
    }

    public void release() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setLayerType(layerTypes.get(i), null);
        }
        views.clear();
        layerTypes.clear();
        started = false;
    }

    private static void useLayer(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (view.isAttachedToWindow() && view.getWidth() > 0) {
            view.buildLayer();
        }
    }
}
