/*
 * Tracks guide overlays added to the system window manager so they can be removed later. addView
 * attaches a complete GuideView only when the guide may show and the view isn't already tracked.
 * removeView and removeAllViews detach tracked views, and the list is the only record of what is
 * on screen.
 */
package com.transsion.xlauncher.defaultlauncher.cotrol;

import android.content.Context;
import android.view.WindowManager;

import com.transsion.launcher.LauncherLog;

import app.guide.DefaultLauncherGuide;

import app.guide.view.GuideView;

import java.util.ArrayList;

public class LauncherWindowManager {
    private WindowManager windowManager;
    private ArrayList<GuideView> views = new ArrayList<>();

    public LauncherWindowManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private boolean isAttached(GuideView guideView) {
        return !guideView.isIncomplete() && views.contains(guideView);
    }

    public void addView(GuideView guideView) {
        if (!DefaultLauncherGuide.canShowGuide()) {
            return;
        }
        if (guideView.isIncomplete() || isAttached(guideView)) {
            return;
        }
        try {
            // The view is tracked only after the window manager accepts it, so a failed add leaves
            // nothing to remove.
            windowManager.addView(guideView.view, guideView.params);
            views.add(guideView);
        } catch (Exception e) {
            LauncherLog.error("DLWindowManager--addView(), error=" + e);
        }
    }

    public boolean removeAllViews() {
        if (views.isEmpty()) {
            return false;
        }
        // The loop walks a copy because removeView removes entries from the tracked list.
        ArrayList<GuideView> temp = new ArrayList<>(views);
        for (GuideView guideView : temp) {
            removeView(guideView);
        }
        // Clearing also drops views whose removal threw and so stayed in the list.
        views.clear();
        return true;
    }

    public boolean removeView(GuideView guideView) {
        if (guideView.isIncomplete() || !views.contains(guideView)) {
            return false;
        }
        try {
            windowManager.removeView(guideView.view);
            views.remove(guideView);
        } catch (Exception e) {
            LauncherLog.error("DLWindowManager--removeView(), error=" + e);
        }
        // This returns true even when the window manager threw, so it signals that a removal was
        // attempted, not that it succeeded.
        return true;
    }
}
