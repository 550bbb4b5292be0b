/*
 * Tracks the GuideWindow overlays it has added to the system WindowManager, so they can be removed
 * one at a time or all together. A window joins the list only after the system accepts it, and
 * removeView drops it from the list only when the system removal does not throw.
 */
package com.transsion.xlauncher.defaultlauncher.cotrol;

import android.content.Context;
import android.view.WindowManager;

import app.defaultlauncher.guide.GuideWindow;
import app.launcher.PermissionUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * window add and remove control
 */
public class DLWindowManager {
    /**
     * Windows currently attached through this manager; the contains check in addView keeps
     * duplicates out.
     */
    private ArrayList<GuideWindow> views = new ArrayList<>();
    private WindowManager windowManager;
    private Context context;

    public DLWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds only while overlays may be drawn. Invalid or already tracked windows are ignored.
     */
    public void addView(GuideWindow view) {
        if (!PermissionUtils.hasOverlayPermission(context)) {
            return;
        }
        boolean contains = !view.isInvalid() && views.contains(view);
        if (view.isInvalid() || contains) {
            return;
        }
        try {
            windowManager.addView(view.view, view.layoutParams);
            views.add(view);
        } catch (Exception e) {
            // A failed add is logged and the window is not tracked.
            CommonUtils.logErrorException("DLWindowManager--addView(), error=", e);
        }
    }

    public boolean removeAll() {
        if (views.isEmpty()) {
            return false;
        }

        // Iterates over a copy because removeView removes from views during the loop.
        ArrayList<GuideWindow> cacheList = new ArrayList<>(views);
        for (GuideWindow window : cacheList) {
            removeView(window);
        }
        // Clearing after the loop also drops entries whose system removal threw, so the list
        // always ends empty.
        views.clear();
        return true;
    }

    public boolean removeView(GuideWindow view) {
        if (view.isInvalid() || !views.contains(view)) {
            return false;
        }

        try {
            windowManager.removeView(view.view);
            views.remove(view);
        } catch (Exception e) {
            CommonUtils.logErrorException("DLWindowManager--removeView(), error=", e);
        }
        // Returns true even if the system removal threw; in that case the window stays in the
        // list.
        return true;
    }

}
