/*
 * Exposes one constant tag string, both as a field and through getTag.
 */
package io.branch.search;

public final class RemoteConfigTag {
    public static final String getTag() {
        return TAG;
    }

    public static final String TAG = "BranchRemoteConfigManagerImpl";
}
