/*
 * Listens at runtime for the uninstall-shortcut action and hands matching intents to the app
 * model, tagged with the user of the current process.
 */
package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.android.launcher3.compat.UserHandleCompat;

public class UninstallShortcutReceiver extends BroadcastReceiver {
    protected static final String ACTION_UNINSTALL_SHORTCUT
            = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public void registerUninstallReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UNINSTALL_SHORTCUT);
        // The receiver registers itself, so this same instance receives the broadcasts.
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // Intents with any other action are ignored.
        if (!ACTION_UNINSTALL_SHORTCUT.equals(data.getAction())) {
            return;
        }
        LauncherAppState app = LauncherAppState.getInstance();
        // The user is always the one this process runs as, never one taken from the intent.
        app.getModel().uninstallShortcut(data, UserHandleCompat.fromUser(Process.myUserHandle()));
    }

}
