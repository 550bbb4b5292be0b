package com.android.launcher3.session;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInstaller;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.util.MainThreadInitializedObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The package installer sessions running for the apps of every profile of the user.
 */
public class InstallSessionHelper {

    public static final MainThreadInitializedObject<InstallSessionHelper> INSTANCE =
            new MainThreadInitializedObject<>(InstallSessionHelper::new);

    private final LauncherApps launcherApps;

    public InstallSessionHelper(Context context) {
        launcherApps = context.getApplicationContext().getSystemService(LauncherApps.class);
    }

    public List<PackageInstaller.SessionInfo> getAllSessions() {
        return launcherApps != null ? launcherApps.getAllPackageInstallerSessions() : new ArrayList<>();
    }

    /** The profile the session installs into. */
    public static UserHandle getUserHandle(PackageInstaller.SessionInfo info) {
        UserHandle user = info.getUser();
        return user != null ? user : Process.myUserHandle();
    }
}
