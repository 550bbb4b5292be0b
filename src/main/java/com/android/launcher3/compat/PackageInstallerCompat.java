package com.android.launcher3.compat;

/**
 * The install state of an app being downloaded or installed.
 */
public class PackageInstallerCompat {

    public static final class PackageInstallInfo {
        public final String packageName;
        /** The store's status: 1 waiting, 2 downloading, 3 paused, 4 installing, 5 done, 11 failed. */
        public final int state;
        /** 0 to 100. */
        public final int progress;
        public final UserHandleCompat user;
        public final String appName;
        public final String iconUrl;

        public PackageInstallInfo(String packageName, int state, int progress, UserHandleCompat user,
                String appName, String iconUrl) {
            this.packageName = packageName;
            this.state = state;
            this.progress = progress;
            this.user = user;
            this.appName = appName;
            this.iconUrl = iconUrl;
        }
    }
}
