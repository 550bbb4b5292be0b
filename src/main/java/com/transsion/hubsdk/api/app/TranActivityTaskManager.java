package com.transsion.hubsdk.api.app;

import android.app.KeyguardManager;
import android.content.Context;

import com.transsion.hubsdk.TranHubSdkManager;

/**
 * The platform's task manager: whether the keyguard still holds the screen.
 */
public class TranActivityTaskManager {

    /** True while the keyguard is shown and locked; false before TranHubSdkManager.init. */
    public boolean isKeyguardLocking() {
        Context context = TranHubSdkManager.getContext();
        KeyguardManager keyguard = context == null ? null
                : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
