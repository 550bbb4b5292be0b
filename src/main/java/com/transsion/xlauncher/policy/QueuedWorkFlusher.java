/*
 * Hooks the app's main-thread message handler by reflection so that, for a fixed set of message
 * codes, the pending-work finisher queue of android.app.QueuedWork is emptied before the handler
 * processes the message. installMessageHook fetches ActivityThread's mH handler and sets a
 * Handler.Callback on it only if none is set yet; the callback returns false, so mH still handles
 * every message itself. The finisher queue is looked up on first use and cached, and any failure
 * there calls deactivate, which turns the callback into a pass-through.
 */
package com.transsion.xlauncher.policy;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.systembar.TraceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkFlusher {

    /**
     * True only after the callback is installed; isTargetMessage checks it, so clearing it through
     * deactivate stops all further clearing without removing the callback.
     */
    private static boolean hookInstalled;
    /**
     * Cached reference to QueuedWork's static finisher queue, filled on the first clear.
     */
    private static ConcurrentLinkedQueue<Runnable> pendingWorkFinishers;

    static void clearPendingWork(){
        removeAllFinishers();
    }

    public static void installMessageHook() {
        TraceUtils.begin("SharedPreferencesPolicyactive");
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method methodCurrentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object objectActivityThread = methodCurrentActivityThread.invoke(null);
            Field fieldH = activityThreadClass.getDeclaredField("mH");
            fieldH.setAccessible(true);
            Handler mH = (Handler) fieldH.get(objectActivityThread);
            // Get original mCallback
            Field field = Handler.class.getDeclaredField("mCallback");
            field.setAccessible(true);
            Handler.Callback originalCallback = (Handler.Callback) field.get(mH);
            Log.e("SharedPreferencesPolicy", "active Original callback is " + originalCallback);
            // Hook mH
            if (originalCallback == null) {
                // An existing callback is never replaced; in that case this flag stays false and
                // nothing is hooked.
                hookInstalled = true;
                Handler.Callback modifiedCallback = new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (isTargetMessage(message)) {
                            TraceUtils.begin("SharedPreferencesPolicy");
                            clearPendingWork();
                            TraceUtils.end("SharedPreferencesPolicy");
                        }
                        // Returning false lets mH's own message handling run after the clearing.
                        return false;
                    }
                };
                field.set(mH, modifiedCallback);
            }
        } catch (Throwable e) {
            // Any reflection failure is only logged; if it happens before field.set, mH is left
            // untouched.
            Log.e("SharedPreferencesPolicy", "active :" + e);
        }
        TraceUtils.end("SharedPreferencesPolicyactive");
    }

    // 判断指定的消息
    private static boolean isTargetMessage(Message message) {
        boolean handled = false;
        if (null != message && hookInstalled) {
            switch (message.what) {
                case 137:
                case 115:
                case 116:
                case 103:
                case 104:
                case 101:
                case 102:
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    public static void deactivate(){
        hookInstalled=false;
    }

    private static void removeAllFinishers() {
        try {
            if (pendingWorkFinishers == null) {
                Class<?> queuedWorkClass = Class.forName("android.app.QueuedWork");
                Field fieldFinishers = queuedWorkClass.getDeclaredField("sPendingWorkFinishers");
                fieldFinishers.setAccessible(true);
                pendingWorkFinishers = (ConcurrentLinkedQueue<Runnable>) fieldFinishers.get(null);
                Log.e("SharedPreferencesPolicy", "sPendingWorkFinishers:" + pendingWorkFinishers);
            }
            if (null != pendingWorkFinishers && !pendingWorkFinishers.isEmpty()) {
                Log.e("SharedPreferencesPolicy", "removeAllFinishers:" + pendingWorkFinishers.size());
                // Clearing drops the finishers from the queue without running them.
                pendingWorkFinishers.clear();
            }
        } catch (Throwable e) {
            // After a failure the callback stops matching messages, so the reflective lookup is
            // not retried from it on every message.
            deactivate();
            Log.e("SharedPreferencesPolicy", "removeAllFinishers:" + e);
        }
    }

}
