/*
 * Tracks activities in one static Stack and caps how many stay open. pushActivity appends an
 * activity, and when the count reaches exactly three it finishes the oldest; popActivity removes a
 * given activity from the stack.
 */
package com.transsion.theme.common.util;

import android.app.Activity;
import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;

import java.util.Stack;

public class ActivityStack {
    private static final String TAG = "b";
    public static Stack<Activity> activityStack;

    /**
     * Creates the stack on the first push; popActivity uses it without that check, so a push must
     * come before any pop.
     */
    public static void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack();
        }
        activityStack.add(activity);
        // Once three activities are stacked, the oldest one is finished.
        if (activityStack.size() == 3) {
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, new StringBuilder("activityStack.size()****=").append(activityStack.size()).toString());
            }
            // finish() does not remove the entry, so the size stays at three until popActivity
            // removes it. A fourth push makes the size four and finishes nothing.
            Activity popacvity = activityStack.firstElement();
            if (popacvity != null) {
                popacvity.finish();
            }
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, new StringBuilder("activityStack.size()%%%%=").append(activityStack.size()).toString());
            }
        }
    }

    public static void popActivity(Activity activity) {
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, new StringBuilder("popActivity activityStack.size()****=").append(activityStack.size()).toString());
        }
        activityStack.remove(activity);
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, new StringBuilder("popActivity activityStack.size()%%%%=").append(activityStack.size()).toString());
        }
    }
}
