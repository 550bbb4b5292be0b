/*
 * Supplies, through one shared instance, a Handler that runs on the model executor's looper and
 * hands each of its messages to a ContextMessageHandler.Callback built for the given context.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.os.Handler;

public final class BackgroundHandlerFactory implements MainThreadInitializedObject.ObjectProvider {
    public static final BackgroundHandlerFactory INSTANCE = new BackgroundHandlerFactory();

    @Override
    public final Object get(Context context) {
        int messageType = ContextMessageHandler.MESSAGE_TYPE;
        return new Handler(BackgroundExecutor.MODEL_EXECUTOR.getLooper(), new ContextMessageHandler.Callback(context));
    }

    private BackgroundHandlerFactory() {
    }
}
