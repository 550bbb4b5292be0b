/*
 * Main-thread step that ends a load: it clears the owner's loading flag and, after a successful
 * parse, re-runs the unread badge init with the launcher context.
 */
package onlineconfig;

import com.android.launcher3.LauncherAppState;

class ResetLoadingTask implements Runnable {
    final OnlineConfig owner;
    final boolean refreshUnread;

    ResetLoadingTask(OnlineConfig owner, boolean refreshUnread) {
        this.owner = owner;
        this.refreshUnread = refreshUnread;
    }

    @Override
    public void run() {
        owner.loading = false;
        if (refreshUnread) {
            owner.unreadBadge.init(LauncherAppState.getContext());
        }
    }
}
