package io.branch.search;

import android.os.UserHandle;

/**
 * Maps a package name and a user to an EmptyHolder.
 */
public interface AppResolver {

    /**
     * Resolves the app for the given package.
     * @param packageName the package name of the app.
     * @param user the user for which the app is resolved.
     * @return the resolved app.
     */
    EmptyHolder resolve(String packageName, UserHandle user);
}
