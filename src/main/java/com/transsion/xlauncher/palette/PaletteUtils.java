/*
 * Helpers that tell LightnessProvider views to refresh after a palette change, plus logging that
 * prefixes every message with a fixed tag.
 */
package com.transsion.xlauncher.palette;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.IntentItemInfo;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.lightness.LightnessProvider;

import app.util.CommonUtils;

public class PaletteUtils {

    /**
     * Visits only the direct children of the layout; views nested deeper are not notified.
     */
    public static void updatePalette(@NonNull ViewGroup cellLayout, @Nullable String callTag) {
        logDebug(callTag + " updatePalette, child=" + cellLayout.getChildCount());
        int childCount = cellLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = cellLayout.getChildAt(i);
            if (child instanceof LightnessProvider) {
                ((LightnessProvider) child).onLightnessChanged();
            }
        }
    }

    /**
     * Depth-first: descendants are notified before the view itself, so a group that is also a
     * provider hears after its children.
     */
    private static void tintChildren(View child) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            int childGroupCount = group.getChildCount();
            for (int i = 0; i < childGroupCount; i++) {
                tintChildren(group.getChildAt(i));
            }
        }
        if (child instanceof LightnessProvider) {
            ((LightnessProvider) child).onLightnessChanged();
        }
    }

    /**
     * Only custom widgets are walked; any other widget view is left as it is.
     */
    public static void tintAppWidget(@NonNull IntentItemInfo info, @NonNull View view, @Nullable String callTag) {
        logDebug("tint appWidget info=" + info +
                ", isCustomWidget=" + (info.isCustomWidget()) + ", callTag=" + callTag);
        if (info.isCustomWidget()) {
            tintChildren(view);
        }
    }

    public static void logDebug(String msg) {
        CommonUtils.logConcatStrings("PALETTE_DEBUG ", msg);
    }

    /**
     * Written at error level through Logger.logError, like logError but without a throwable.
     */
    public static void logInfo(String msg) {
        Logger.logError("PALETTE_DEBUG " + msg);
    }

    public static void logError(String msg, Throwable throwable) {
        Logger.logErrorWithThrowable("PALETTE_DEBUG " + msg, throwable);
    }
}
