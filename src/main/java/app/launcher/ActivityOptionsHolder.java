/*
 * Pairs an ActivityOptions value with a RunnableQueue callback in one object whose two fields are
 * final, so both are passed around together.
 */
package app.launcher;

import android.app.ActivityOptions;

import com.android.launcher3.util.RunnableQueue;

public class ActivityOptionsHolder {
    public final ActivityOptions options;
    public final RunnableQueue callback;

    public ActivityOptionsHolder(ActivityOptions options, RunnableQueue callback) {
        this.options = options;
        this.callback = callback;
    }
}
