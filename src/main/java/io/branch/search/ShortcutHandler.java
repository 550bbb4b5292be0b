package io.branch.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;

import java.util.Collections;
import java.util.List;

/**
 * Tasks for interacting with Android 7.1+ shortcuts.
 */
public interface ShortcutHandler {

    /**
     * Default implementation backed by LauncherApps. Below API 25 every method returns false or
     * null.
     */
    ShortcutHandler DEFAULT = new ShortcutHandler() {
        /**
         * Validates if the shortcut is valid on modern versions of Android
         * @param context The context to use
         * @param shortcutId The shortcut id
         * @param packageName The package name
         * @param user The user
         * @return True if we can verify its validity
         */
        @TargetApi(25)
        @Override
        public boolean validateShortcut(
                Context context,
                String shortcutId,
                String packageName,
                UserHandle user
        ) {
            // @TargetApi only affects lint, so this runtime check is what keeps the shortcut calls
            // off older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;

            // LauncherApps shortcut calls throw SecurityException unless the caller has shortcut
            // host permission. The catch below turns any exception into false.
            LauncherApps la = context.getSystemService(LauncherApps.class);
            try {
                LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery();
                // Manifest, dynamic and pinned shortcuts all count as matches.
                int flags = LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED;
                q.setQueryFlags(flags);
                q.setPackage(packageName);
                List<ShortcutInfo> shortcuts = la.getShortcuts(q, user);
                if (shortcuts == null) return false;
                // The query filters by package only, so the id is matched here. A disabled
                // shortcut with a matching id still yields false.
                for (ShortcutInfo element : shortcuts) {
                    if (element.isEnabled()) {
                        if (element.getId().equals(shortcutId)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                BranchLog.logException("IBranchShortcutHandler.validateShortcut", e);
            }
            return false;
        }

        /**
         * Launches the shortcut. Returns false if it fails
         * @param context The context to use
         * @param shortcutId The shortcut id
         * @param packageName The package name
         * @param user The user
         * @return True if we are able to launch it
         */
        @TargetApi(25)
        @Override
        public boolean launchShortcut(
                Context context,
                String shortcutId,
                String packageName,
                UserHandle user
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;
            LauncherApps la = context.getSystemService(LauncherApps.class);
            try {
                // Nothing is validated first. A missing or disabled shortcut surfaces as an
                // exception and returns false. Null bounds and options leave the launch defaults
                // to the system.
                la.startShortcut(packageName, shortcutId, null, null, user);
                return true;
            } catch (Exception e) {
                BranchLog.logException("IBranchShortcutHandler.launchShortcut", e);
            }
            return false;
        }

        /**
         * Loads a Drawable for the given shortcut. This Drawable already accounts for the container
         * that the image is placed within (such as the way icons have colored backgrounds.
         *
         * @param context The context to use
         * @param shortcutId The shortcut id
         * @param packageName The package name
         * @param user The user
         * @return A Drawable for the shortcut
         */
        @TargetApi(25)
        @Override
        public Drawable loadShortcutDrawable(
                Context context,
                String shortcutId,
                String packageName,
                UserHandle user
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null;
            LauncherApps la = context.getSystemService(LauncherApps.class);
            try {
                LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery();
                int flags = LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED;
                q.setQueryFlags(flags);
                q.setPackage(packageName);
                // Narrowing the query to the one id means the first result is the wanted shortcut.
                q.setShortcutIds(Collections.singletonList(shortcutId));
                List<ShortcutInfo> shortcuts = la.getShortcuts(q,
                        user);

                if (shortcuts != null && !shortcuts.isEmpty()) {
                    // Density 0 asks for the default density. The icon itself may still come back
                    // null.
                    return la.getShortcutIconDrawable(shortcuts.get(0) /* icon */, 0 /* density */);
                }
            } catch (Exception e) {
                BranchLog.logException("IBranchShortcutHandler.loadShortcutDrawable", e);
            }
            return null;
        }

        /**
         * The default handler does not sync shortcuts.
         * @param context The context to use
         * @param packageName The package name
         * @param userHandle The user
         * @param collector A collector to aggregate shortcuts together
         */
        @Override
        public void syncShortcut(Context context, String packageName, UserHandle userHandle, ShortcutCollector collector) {
        }
    };

    /**
     * Validates whether the shortcut is able to be launched.
     * @param context The context to use
     * @param shortcutId The shortcut id
     * @param packageName The package name
     * @param userHandle The user
     * @return True if we are able to validate it as valid. False otherwise.
     */
    boolean validateShortcut(Context context, String shortcutId, String packageName, UserHandle userHandle);

    /**
     * Loads a Drawable for the given shortcut. This Drawable already accounts for the container
     * that the image is placed within (such as the way icons have colored backgrounds.
     *
     * @param context The context to use
     * @param shortcutId The shortcut id
     * @param packageName The package name
     * @param user The user
     * @return A Drawable for the shortcut
     */
    Drawable loadShortcutDrawable(Context context, String shortcutId, String packageName, UserHandle user);

    /**
     * Launches the shortcut. Returns false if it fails
     * @param context The context to use
     * @param shortcutId The shortcut id
     * @param packageName The package name
     * @param user The user
     * @return True if we are able to launch the shortcut
     */
    boolean launchShortcut(Context context, String shortcutId, String packageName, UserHandle user);

    /**
     * Executes a shortcut synchronization for a given package.
     * @param context The context to use
     * @param packageName The package name
     * @param userHandle The user
     * @param collector A collector to aggregate shortcuts together
     */
    void syncShortcut(Context context, String packageName, UserHandle userHandle, ShortcutCollector collector);
}
