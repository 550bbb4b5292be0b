/*
 * Static entry points for the clean widget: building its drawable, routing a click to the widget
 * helper's clean animation, and fetching the theme's preview bitmap; createPlaceholder always
 * returns null.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class CleanWidgetUtils {

    /**
     * Creates the drawable of the clean widget.
     */
    public static BaseCleanDrawable createDrawable(final Context context) {
       return new CleanWidgetDrawable(context);
    }

    public static void bindClickHandler(Launcher launcher, BubbleTextView btv) {
        // Helper slot 0 is cast to CleanHelper; when it is absent, the click does nothing.
        final CleanHelper helper = (CleanHelper) launcher.getWidgetHelper(0);
        if (helper != null) {
            helper.startCleanAnimation(launcher, btv);
        }
    }

    public static Drawable createPlaceholder(final Context context) {
        return null;
    }

    public static Bitmap getPreview(final Context context) {
        return XThemeAgent.getInstance().getCleanerWidgetPreview(context);
    }
 }
