package com.android.launcher3.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * The bounds of the secondary window while the screen is split, as SystemUI reports them. INSTANCE
 * holds the latest; its listeners are told each time they change.
 */
public class SplitScreenBounds {

    public static final SplitScreenBounds INSTANCE = new SplitScreenBounds(null, null);

    public final Rect windowBounds = new Rect();
    public final Rect appBounds = new Rect();
    /** The size an app gets in the secondary window. */
    public final Point availableSize = new Point();

    private final ArrayList<OnChangeListener> listeners = new ArrayList<>();
    private boolean known;

    public SplitScreenBounds(Rect windowBounds, Rect appBounds) {
        set(windowBounds, appBounds);
    }

    private void set(Rect window, Rect app) {
        known = window != null;
        windowBounds.set(window == null ? new Rect() : window);
        appBounds.set(app == null ? windowBounds : app);
        availableSize.set(appBounds.width(), appBounds.height());
    }

    public void setSecondaryWindowBounds(SplitScreenBounds bounds) {
        set(bounds.windowBounds, bounds.appBounds);
        for (OnChangeListener listener : new ArrayList<>(listeners)) {
            listener.onSecondaryWindowBoundsChanged();
        }
    }

    /**
     * The reported bounds; before SystemUI reports any, half of the display along its long side.
     */
    public SplitScreenBounds getSecondaryWindowBounds(Context context) {
        if (!known) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            Rect half = dm.heightPixels >= dm.widthPixels
                    ? new Rect(0, dm.heightPixels / 2, dm.widthPixels, dm.heightPixels)
                    : new Rect(dm.widthPixels / 2, 0, dm.widthPixels, dm.heightPixels);
            return new SplitScreenBounds(half, half);
        }
        return this;
    }

    public void addOnChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnChangeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }

    public interface OnChangeListener {
        void onSecondaryWindowBoundsChanged();
    }
}
