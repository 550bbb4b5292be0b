/*
 * Base for starters that hand a launch to subclass code and report an integer result to a listener
 * through the main-thread poster. Subclasses supply startInternal and startInternalAsync: launch
 * runs the first and then drops flashApp, while launchAndRecord runs the second and, if flashApp
 * is set, records the start for the current user through reflection. Because launch clears
 * flashApp, a later launchAndRecord on the same instance records nothing.
 */
package com.transsion.xlauncher.library.engine;

import android.content.Context;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.flashapp.common.Logger;
import com.transsion.theme.common.util.ThemeThreadUtils;

import java.lang.reflect.Method;

public abstract class FlashStarter {

    public interface OnResultListener {
        void onResult(int code);
    }

    protected Context context;
    protected int mode;
    protected String cacheKey;
    protected FlashApp flashApp;
    protected String source;

    /**
     * Key-only form: flashApp stays null, so launchAndRecord never records for a starter built
     * this way.
     */
    public FlashStarter(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
    }

    public FlashStarter(Context context, FlashApp app, int mode,
                        String source) {
        this.context = context;
        this.flashApp = app;
        this.mode = mode;
        this.source = source;
    }

    /**
     * Looks the user id up reflectively; if the class or method is absent or the call fails, the
     * id stays 0.
     */
    private int getCurrentUserId(Context context) {
        int userId = 0;
        try {
            Class<?> accountHelperClz = Class.forName("com.transsion.flashapp.account" +
                    ".AccountHelper");
            Method getUserIdMethod = accountHelperClz.getDeclaredMethod("getCurrUserId", Context.class);
            userId = (int) getUserIdMethod.invoke(null, context);
            Logger.info("userId=" + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    /**
     * Builds a new model object on each call; failures are printed and ignored, so recording never
     * stops the launch.
     */
    private void recordStart(int userId, FlashApp app) {
        try {
            Class<?> modelClz = Class.forName("com.transsion.flashapp.model.FlashModel");
            Object model = modelClz.getConstructor().newInstance();
            Method recordMethod = modelClz.getDeclaredMethod("recordStartFlashApp", int.class, FlashApp.class);
            recordMethod.invoke(model, userId, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void launch(OnResultListener listener) {
        startInternal(listener);
        flashApp = null;
    }

    protected abstract void startInternalAsync(OnResultListener listener);

    protected abstract void startInternal(OnResultListener listener);

    protected void notifyResult(final int code, final OnResultListener listener) {
        // A null listener means nothing is posted.
        if (listener == null) return;
        postTask(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code);
            }
        });
    }

    protected void postTask(Runnable task) {
        ThemeThreadUtils.postToMain(task);
    }

    public final void launchAndRecord(OnResultListener listener) {
        // Recording runs on the caller's thread right after the async start call returns, not
        // after the start finishes.
        startInternalAsync(listener);
        if (flashApp != null) {
            recordStart(getCurrentUserId(context), flashApp);
        }
    }
}
