/*
 * Base class for launching a FlashApp: subclasses supply prepare and cancel, while launch and
 * release fix the order of calls around them. launch runs prepare and then, when a FlashApp is
 * held, records the start through classes looked up by name. Each lookup fails on its own without
 * stopping launch. release runs cancel and then drops the FlashApp, so a later launch only
 * prepares. Results reach listeners through notifyResult.
 */
package com.transsion.xlauncher.library.engine;

import android.content.Context;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.common.UiThreadPoster;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class FlashAppLauncher {
    protected Context context;
    protected FlashApp flashApp;
    protected String packageName;
    protected String source;
    protected int launchMode;

    public FlashAppLauncher(Context context, FlashApp flashApp, int launchMode, String source) {
        this.context = context;
        this.flashApp = flashApp;
        this.launchMode = launchMode;
        this.source = source;
    }

    /**
     * Leaves flashApp null, so launch on an instance built here never records a start.
     */
    public FlashAppLauncher(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public final void launch(ResultListener listener) {
        // prepare gets the caller's listener, so subclasses can report the result on this path.
        prepare(listener);
        if (flashApp != null) {
            // Stays 0 if the user-id lookup fails, and the start is still recorded with that
            // value.
            int uid = 0;
            try {
                Class<?> clazz = Class.forName("com.transsion.flashapp.account.AccountHelper");
                Method getCurrUserIdMethod = clazz.getDeclaredMethod("getCurrUserId", Context.class);
                uid = (int) getCurrUserIdMethod.invoke(null, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FlashApp app = flashApp;
            try {
                Class<?> clazz = Class.forName("com.transsion.flashapp.model.FlashModel");
                Constructor<?> constructor = clazz.getConstructor();
                Object object = constructor.newInstance();
                // getDeclaredMethod only finds a method declared on FlashModel itself, not one it
                // inherits.
                Method recordStartFlashAppMethod = clazz.getDeclaredMethod("recordStartFlashApp", int.class, FlashApp.class);
                recordStartFlashAppMethod.invoke(object, uid, app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void prepare(ResultListener listener);

    protected abstract void cancel(ResultListener listener);

    public final void release(ResultListener listener) {
        cancel(listener);
        flashApp = null;
    }

    protected void notifyResult(final int result, final ResultListener rl) {
        // A null listener means the result is dropped; otherwise onResult is posted with no delay
        // through UiThreadPoster.postOnMain instead of being called directly.
        if (rl == null) {
            return;
        }
        UiThreadPoster.postOnMain(new Runnable() {
            @Override
            public void run() {
                rl.onResult(result);
            }
        }, 0);
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
