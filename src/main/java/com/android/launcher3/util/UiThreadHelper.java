package com.android.launcher3.util;

import android.content.Context;

/**
 * Runs small commands off the UI thread, on the UI helper looper, in the order they are sent.
 */
public class UiThreadHelper {

    public static void runAsyncCommand(Context context, AsyncCommand command, int arg1, int arg2) {
        final Context appContext = context.getApplicationContext();
        Executors.UI_HELPER_EXECUTOR.post(() -> command.execute(appContext, arg1, arg2));
    }

    public interface AsyncCommand {
        void execute(Context context, int arg1, int arg2);
    }
}
