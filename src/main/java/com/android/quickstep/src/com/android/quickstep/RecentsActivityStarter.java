/*
 * Runnable that starts the recents activity for the stored intent through ActivityManagerWrapper,
 * with 0 for the second argument and null for the other three.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.content.Intent;

import com.android.systemui.shared.system.ActivityManagerWrapper;

public final class RecentsActivityStarter implements Runnable {
    public final Intent intent;

    @Override
    public final void run() {
        Intent intent = this.intent;
        ActivityManagerWrapper.getInstance().startRecentsActivity(intent, 0L, null, null, null);
    }

    public RecentsActivityStarter(Intent intent) {
        this.intent = intent;
    }
}
