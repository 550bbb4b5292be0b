/*
 * Keeps a shared static stack of activities and caps its size: each push adds the activity, and
 * the push that brings the count to three tells the oldest one to finish. Only popActivity takes
 * an activity out again, because finishing alone does not change the stack. In debug builds the
 * size is logged before and after each change.
 */
package com.transsion.theme.common.manager;

import android.app.Activity;
import android.util.Log;

import com.transsion.theme.common.utils.DebugConfig;

import java.util.Stack;

public class ActivityStack {
    private static final String TAG = "a";
    /**
     * Created lazily by the first pushActivity, while popActivity reads it directly, so a push has
     * to happen before any pop.
     */
    public static Stack<Activity> activityStack;

    public static void popActivity(final Activity activity) {
        if (DebugConfig.debug) {
            Log.d(TAG, "popActivity activityStack.size()****=" + ActivityStack.activityStack.size());
        }
        // A null activity is ignored, and remove does nothing for an activity that was never
        // pushed.
        if (activity != null) {
            ActivityStack.activityStack.remove(activity);
        }
        if (DebugConfig.debug) {
            Log.d(TAG, "popActivity activityStack.size()%%%%=" + ActivityStack.activityStack.size());
        }
    }

    public static void pushActivity(final Activity activity) {
        if (ActivityStack.activityStack == null) {
            ActivityStack.activityStack = new Stack<Activity>();
        }
        ActivityStack.activityStack.add(activity);
        // Tested with == after each single add, so the trim fires on the push that makes exactly
        // three; for example, pushing A, B and C finishes A.
        if (ActivityStack.activityStack.size() == 3) {
            if (DebugConfig.debug) {
                Log.d(ActivityStack.TAG, "activityStack.size()****=" + ActivityStack.activityStack.size());
            }
            // firstElement is the bottom of the stack, the earliest push. finish does not remove
            // it here, so the size stays three until popActivity takes it out.
            final Activity tempActivity = ActivityStack.activityStack.firstElement();
            if (tempActivity != null) {
                tempActivity.finish();
            }
            if (DebugConfig.debug) {
                Log.d(ActivityStack.TAG, "activityStack.size()%%%%=" + ActivityStack.activityStack.size());
            }
        }
    }
}
