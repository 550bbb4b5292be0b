/*
 * Static helpers for opening search and tracking the soft keyboard. inputShowing is process-wide
 * state changed only here: showInput sets it and hideInput clears it when the input method reports
 * success, and clearInputShowing resets it directly. startSearchWithAnimation opens the search
 * screen with flags and animations chosen by source, startSearch passes a query to
 * StartCustomSearchTask as the callback of Analytics.showAnalyticsDialog, and openVoiceSearch
 * starts speech recognition for a result.
 */
package com.transsion.xlauncher.search;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.transsion.LauncherJankMonitor;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import analytics.Analytics;
import analytics.AthenaTracker;
import analytics.BundleBuilder;
import app.analytics2.LauncherPreAnalytics;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

public final class SearchHelper {

    /**
     * Last keyboard state known from these methods alone; changes made by other code do not reach
     * it.
     */
    private static boolean inputShowing;

    /**
     * Returns true only when the input method reports the keyboard was hidden; a null manager
     * returns false without tracing, and the trace label records the flag's value before the call.
     */
    public static boolean hideInput(InputMethodManager manager, IBinder windowToken) {
        if (null == manager) return false;
        boolean result = false;
        SystemTrace.beginTrace("SInputManager#hideInput#sIsInputShowing#" + inputShowing);
        boolean success = manager.hideSoftInputFromWindow(windowToken, 0);
        if (success) {
            inputShowing = false;
            result = true;
        }
        SystemTrace.endNativeTrace();
        return result;
    }
    public static boolean isInputShowing() {
        return inputShowing;
    }

    /**
     * The result returns to the Launcher under request code 1333; a failure to start, such as no
     * activity handling speech recognition, is logged instead of thrown.
     */
    public static void openVoiceSearch(Launcher context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            if (context != null) {
                context.startActivityForResult(intent, 1333);
            }  else {
                Logger.logError("--openVoiceSearch(), context not instanceof Launcher");
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("--openVoiceSearch(), error=",e);
        }
    }

    public static void clearInputShowing() {
        inputShowing = false;
    }

    /**
     * A null manager does nothing; the flag is only set when the input method accepts the request.
     */
    public static void showInput(InputMethodManager manager, View view) {
        if (null == manager) return;
        SystemTrace.beginTrace("SInputManager#showInput#sIsInputShowing#" + inputShowing);
        boolean result = manager.showSoftInput(view, 0);
        if (result) {
            inputShowing = true;
        }
        SystemTrace.endNativeTrace();
    }

    /**
     * Stops when Utilities.handleSearchRedirect handles the query; otherwise StartCustomSearchTask
     * runs through the analytics dialog callbacks.
     */
    public static void startSearch(String query, Activity activity) {
        if (Utilities.handleSearchRedirect(query, activity)) return;
        Analytics.showAnalyticsDialog(activity,
                AthenaTracker.createCallbacks(null, new StartCustomSearchTask(activity, query)));
    }

    /**
     * Does nothing while the launcher overlay is visible. Source 1 adds NO_ANIMATION, uses the
     * zero-screen window style, passes 0 for both custom animations and reports "screen"; any
     * other source uses the quicksearch open animations, short-duration variants when enabled, and
     * reports "home". Both clear any existing search task and keep it out of recents.
     */
    public static void startSearchWithAnimation(Activity activity, int source) {
        if (activity instanceof Launcher && ((Launcher) activity).isOverlayVisible()) return;
        try {
            if (activity instanceof Launcher) {
                LauncherJankMonitor.beginJank(((Launcher) activity).getDragLayer(), 71);
            }
            Intent intent = new Intent("com.transsion.launcher.Search");
            intent.setPackage(activity.getPackageName());
            // Source 1 opens the search from the zero screen, any other source from home.
            final boolean isFromZeroScreen = source == 1;
            // The background is shown at once for source 1, or whenever ItelUtils.isAndroidPie is
            // false.
            boolean isShowGaussian = isFromZeroScreen || !ItelUtils.isAndroidPie;
            intent.putExtra("key_is_show_gaussian_Immediately", isShowGaussian);
            if (source == 1) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            int styleId, openAnimId, exitAnimId;
            if (source == 1) {
                styleId = Utilities.shortDurEnabled &&
                        LauncherAppState.isAnimationEnabled() ?
                        R.style.MainZeroScreenAnimationStyle_shortDur : R.style.MainZeroScreenAnimationStyle;
            } else {
                styleId = Utilities.shortDurEnabled &&
                        LauncherAppState.isAnimationEnabled() ?
                        R.style.MainAnimationStyle_shortDur : R.style.MainAnimationStyle;
            }
            // This sets the window animation style of the launching activity, not of the search
            // screen.
            activity.getWindow().setWindowAnimations(styleId);
            String[] extraKeys = Utilities.EMPTY_STRING_ARRAY;
            if (source == 1) {
                openAnimId = 0;
                exitAnimId = 0;
            } else if (Utilities.shortDurEnabled && LauncherAppState.isAnimationEnabled()) {
                openAnimId = R.anim.activity_quicksearch_open_enter_shortdur;
                exitAnimId = R.anim.activity_quicksearch_open_exit_shortdur;
            } else {
                openAnimId = R.anim.activity_quicksearch_open_enter;
                exitAnimId = R.anim.activity_quicksearch_open_exit;
            }
            activity.startActivity(intent, ActivityOptions.makeCustomAnimation(activity , openAnimId , exitAnimId).toBundle());
            boolean isFromScreen = source == 1;
            String text = isFromScreen ? "screen" : "home";
            BundleBuilder bd = BundleBuilder.create();
            bd.putString("source", text);
            LauncherPreAnalytics.postAthenaEvent("launcher_global_search_wake_up",bd.getBundle());
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("startSearch Error:", e, "saUtils->");
        }
    }
}
