/*
 * Runnable that passes its stored group to LauncherTools.getInstance().hookLauncher when run; a
 * null group is rejected only then, as Objects.requireNonNull throws NullPointerException.
 */
package com.transsion.remote;

import com.transsion.remote.launcher.LauncherTools;

import java.util.Objects;

public final class HookLauncherRunnable implements Runnable {
    public final RemoteRecyclerviewGroup group;

    @Override
    public final void run() {
        RemoteRecyclerviewGroup group = this.group;
        Objects.requireNonNull(group);
        LauncherTools.getInstance().hookLauncher(group);
    }

    public HookLauncherRunnable(RemoteRecyclerviewGroup group) {
        this.group = group;
    }
}
