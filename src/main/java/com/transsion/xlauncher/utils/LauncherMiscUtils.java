/*
 * Static launcher helpers: row-major ordering of grid cells, clamping, icon drawables sized from
 * the device profile, and a staggered entrance animator. It also detects globally disabled
 * animators and builds the boost intent. The home page id is stored under the "home_page_id"
 * preference and mirrored into LauncherFlags.timestamp. loadHomePageId and initHomeEmptyScreen
 * both keep those two values equal.
 */
package com.transsion.xlauncher.utils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import app.config2.LauncherFlags;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ScreenPage;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.transsion.launcher.LauncherLog;

import java.lang.reflect.Field;

public class LauncherMiscUtils {

    /**
     * Keeps in the array the cell that comes first in row-major order; -1 marks an unset pair.
     */
    public static void keepMinCell(int[] outPair, int first, int second) {
        if (outPair[0] == -1 || outPair[1] == -1) {
            outPair[0] = first;
            outPair[1] = second;
            return;
        }

        // Position is row * 100 + column, which orders correctly only while columns stay below
        // 100. For a stored (2,1) and a new (5,0), 102 > 5, so (5,0) replaces it.
        int oldPos = outPair[1] * 100 + outPair[0];
        int newPos = second * 100 + first;
        if (oldPos > newPos) {
            outPair[0] = first;
            outPair[1] = second;
        }
    }

    /**
     * There is no check that min <= max; if min > max, a value below min returns min.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    public static FastBitmapDrawable createFastDrawable(Bitmap b, boolean isFeatured) {
        FastBitmapDrawable drawable = new FastBitmapDrawable(b);
        drawable.setFilterBitmap(true);
        if (isFeatured) {
            // 178 of 255 is about 70% opacity. Only featured icons are dimmed this way;
            // createPlainDrawable sets the disabled state without the alpha.
            drawable.setAlpha(178);
            drawable.setState(FastBitmapDrawable.State.DISABLED);
        }
        // Runs for both branches, so a non-featured drawable is explicitly marked not disabled.
        drawable.setIsDisabled(isFeatured);
        setIconBounds(drawable);
        return drawable;
    }

    public static ValueAnimator createEntranceAnimator(View view, int index){
        ValueAnimator animator = LauncherAnimUtils.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        animator.setDuration(300L);
        // Staggers by 85 ms per index: index 3 starts at 255 ms and finishes at 555 ms.
        animator.setStartDelay(index * 85);
        animator.setInterpolator(Interpolators.ENTRANCE);
        return animator;
    }

    public static FastBitmapDrawable createPlainDrawable(Bitmap b, boolean isFeatured) {
        FastBitmapDrawable drawable = new FastBitmapDrawable(b);
        drawable.setFilterBitmap(true);
        if (isFeatured) {
            drawable.setState(FastBitmapDrawable.State.DISABLED);
        }
        drawable.setIsDisabled(isFeatured);
        setIconBounds(drawable);
        return drawable;
    }

    public static void setIconBounds(Drawable d) {
        // Needs LauncherAppState already initialized; bounds are a square of the profile's icon
        // size at the origin.
        int iconSize = LauncherAppState.getInstance().getProfile().deviceProfile.iconSizePx;
        d.setBounds(0, 0, iconSize, iconSize);
    }

    public static boolean isWindowAnimationDisabled() {
        boolean animationDisabled = false;
        // Oreo and later have a public check. Older releases read ValueAnimator's private static
        // duration scale by reflection, where a scale of 0 means disabled. Any reflection failure
        // is logged and leaves the result false.
        if (Utilities.ATLEAST_OREO){
            animationDisabled = !ValueAnimator.areAnimatorsEnabled();
        } else {
            try {
                Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
                field.setAccessible(true);
                if (field.getFloat(null) == 0){
                    animationDisabled = true;
                }
            } catch (Exception e) {
                LauncherLog.e("disableWindowAnimation error:", e);
            }
        }
        LauncherLog.log("disableWindowAnimation ? " + animationDisabled);
        return  animationDisabled;
    }

    public static String removeWhitespace(String source){
        // \s matches spaces, tabs and line breaks; a null source throws NullPointerException.
        return source.replaceAll("\\s", "");
    }

    public static Intent createBoostIntent(boolean isBackupBoost) {
        Uri uri = Uri.parse(isBackupBoost
                ? "phonemaster://com.transsion.phonemaster/boost?utm_source=lc_onekey_clean"
                : "phonemaster://com.transsion.phonemaster/onekeyboost?utm_source=launcher");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-activity context start the intent, and CLEAR_TASK clears the target
        // task before the activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static long loadHomePageId(Context context) {
        long homePageId = Utilities.getPrefs(context)
                .getLong("home_page_id", 0);
        // Returns 0 when the preference was never written, and pushes that value into the flag as
        // well.
        if (LauncherFlags.timestamp != homePageId) {
            LauncherFlags.setTimestamp(homePageId);
        }
        return homePageId;
    }

    /**
     * Makes a new, empty screen the home page (for a workspace that has no screen yet) and
     * returns its id.
     */
    public static long initHomeEmptyScreen(Context context) {
        long id = LauncherSettings.generateScreenId();
        Utilities.getPrefs(context).edit().putLong("home_page_id", id).apply();
        LauncherFlags.setTimestamp(id);
        return id;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * indexOfChild returns -1 when v is not a direct child, so such a view counts as current only
     * if the current page is also -1.
     */
    public static boolean isCurrentPage(final ScreenPage paged, View v) {
        return paged != null && v != null
                && paged.getCurrentPage() == paged.indexOfChild(v);
    }
}
