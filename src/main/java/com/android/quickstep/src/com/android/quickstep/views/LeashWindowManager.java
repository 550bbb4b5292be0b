/*
 * Base for windowless window managers that show a task surface leash on a host surface. Subclasses
 * must supply showLayer and releaseLeash; the other hooks default to a fixed color or to doing
 * nothing.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.window.InputTransferToken;
import android.view.SurfaceControl;
import android.view.WindowlessWindowManager;

public abstract class LeashWindowManager extends WindowlessWindowManager {

    public LeashWindowManager(Configuration configuration, SurfaceControl surfaceControl, InputTransferToken hostToken) {
        super(configuration, surfaceControl, hostToken);
    }

    public abstract void showLayer(String name, SurfaceControl leash, Rect srcRect, Rect dstRect, boolean shouldTranslate);

    public abstract void releaseLeash();

    public int getMainColor() {
        return -1;
    }

    public void showLayerOnly() {
    }

    /**
     * Does nothing by default; subclasses that need the divider thickness and staged task bounds
     * override it.
     */
    public void initData(int taskViewMenuAndRecentsDividerThickness, Rect stagedTaskRect) {
    }
}
