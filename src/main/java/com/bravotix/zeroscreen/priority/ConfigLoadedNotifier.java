/*
 * Carries the config-loaded signal to the main thread: PriorityConfig posts one after each parse
 * attempt, and run passes the listener's enabled flag to its head scene manager.
 */
package com.bravotix.zeroscreen.priority;

import com.bravotix.zeroscreen.main.HeadSceneManagerPriorityListener;
import com.bravotix.zeroscreen.util.ZLog;

public final class ConfigLoadedNotifier implements Runnable {

    public final PriorityConfig.ConfigListener callback;

    @Override
    public final void run() {
        PriorityConfig.ConfigListener listener = this.callback;
        // With a null callback, run does nothing.
        if (listener != null) {
            ZLog.d("PriorityConfig", "--get onConfigLoaded");
            ((HeadSceneManagerPriorityListener) listener).headSceneManager.onPriorityConfigLoaded(((HeadSceneManagerPriorityListener) listener).enabled);
        }
    }

    public ConfigLoadedNotifier(PriorityConfig.ConfigListener callback) {
        this.callback = callback;
    }
}
