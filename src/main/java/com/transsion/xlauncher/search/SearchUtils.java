/*
 * Static helpers for the launcher's search entry points. They pick the custom search URL from
 * online config, start voice recognition, and launch the custom search activity for a typed query.
 * They also open the search screen with a window animation chosen by where the search started.
 * Each launch path checks a guard first (transition in progress, special command or low storage)
 * and returns without launching when it trips.
 */
package com.transsion.xlauncher.search;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.searchbox.CustomSearchActivity;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;

import app.systembar.ScreenUtils;
import app.systembar.ToastUtils;

public final class SearchUtils {
    public static String getSearchUrl(){
        // Returns an empty string when custom search is disabled, and the caller passes that on as
        // ARG_URL.
        if (XLauncherOnlineConfig.getInstance().customSearch.isEnabled()) {
            return XLauncherOnlineConfig.getInstance().customSearch.getUrl();
        } else {
            return "";
        }
    }

    public static void openVoiceSearch(Launcher launcher) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // A null launcher is logged, not thrown. Launch failures, such as no activity able to
            // handle speech recognition, are caught and logged too.
            if (launcher != null) {
                // Request code 1333 identifies the speech result when it returns to the launcher's
                // activity-result handling.
                launcher.startActivityForResult(intent, 1333);
            } else {
                LauncherLog.error("--openVoiceSearch(), context not instanceof Launcher");
            }
        } catch (Exception e) {
            LauncherLog.error("--openVoiceSearch(), error=" + e);
        }
    }

    public static void requestLayoutParents(View view){
        // Skips the direct parent and requests layout only on the grandparent and
        // great-grandparent. It stops at the first missing ancestor.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewParent parent2 = parent.getParent();
            if (parent2 != null) {
                parent2.requestLayout();
                ViewParent parent3 = parent2.getParent();
                if (parent3 != null) {
                    parent3.requestLayout();
                }
            }
        }
    }

    public static void showVersionToast(CharSequence cs, Context context){
        // The length check rejects short input early; only the exact text shows the toast.
        if (cs.length() > 8 && TextUtils.equals(cs, "*#*#version")) {
            ToastUtils.showToast(context, "ZeroScreen Version is: v5.0.0", Toast.LENGTH_LONG);
        }
    }

    public static void  launchSearchWithQuery(String query, Context context) {
        // A true result from isSpecialCommand ends the call before any launch.
        if (Utilities.isSpecialCommand(query, context)) {
            return;
        }
        // When storage is low the user sees a warning and nothing is launched.
        if (!ScreenUtils.hasEnoughStorage()) {
            ToastUtils.showToastRes(context, R.string.space_warning, Toast.LENGTH_SHORT);
            return;
        }
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        in.setComponent(new ComponentName(context, CustomSearchActivity.class));
        // NEW_TASK is required here because the context may not be an Activity.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        in.putExtra("ARG_QUERY", query);
        in.putExtra("ARG_URL", getSearchUrl());
        context.startActivity(in);
    }

    public static void startSearch(Activity launcher){
        startSearchWithMode(launcher, 0);
    }

    public static void startSearchWithMode(Activity launcher,int mode){
        // A Launcher in the middle of a transition ignores the request. Other Activity types go
        // straight on.
        if (launcher instanceof Launcher && ((Launcher) launcher).isInTransition()) {
            return;
        }
        try {
            Intent intent = new Intent("com.transsion.launcher.Search");
            intent.setPackage(launcher.getPackageName());
            // Mode 1 is the zero-screen origin. Any other mode, including the 0 used by
            // startSearch, takes the normal path.
            boolean fromZeroScreen = mode == 1;
            // Requests the gaussian background immediately when coming from the zero screen or
            // when sdkAtLeastPie is false.
            intent.putExtra("key_is_show_gaussian_Immediately",
                    fromZeroScreen || !ScreenUtils.sdkAtLeastPie);
            // Zero-screen launches also suppress the activity animation. Both paths clear the
            // target task and keep it out of recents.
            if (fromZeroScreen) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // Window animations are set before startActivity, so the chosen style applies to this
            // launch.
            setSearchAnimation(launcher, fromZeroScreen);
            launcher.startActivity(intent, Utilities.getActivityOptions(launcher, fromZeroScreen));
        } catch (Exception e) {
            Log.e("saUtils->", "startSearch Error:" + e);
        }
    }

    private static void setSearchAnimation(Activity launcher, boolean fromZeroScreen) {
        int animationId;
        if (fromZeroScreen) {
            // Short-duration styles are used only when useShortAnimation is set and animations are
            // enabled.
            animationId = Utilities.useShortAnimation && LauncherAppState.isAnimationEnabled() ?
                    R.style.MainZeroScreenAnimationStyle_shortDur
                    : R.style.MainZeroScreenAnimationStyle;
        } else {
            animationId = Utilities.useShortAnimation && LauncherAppState.isAnimationEnabled() ?
                    R.style.MainAnimationStyle_shortDur
                    : R.style.MainAnimationStyle;
        }
        launcher.getWindow().setWindowAnimations(animationId);
    }
}
