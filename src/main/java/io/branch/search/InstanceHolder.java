/*
 * Holds one eagerly created BranchKeyValidator, shared through a static field and its getter.
 */
package io.branch.search;

import androidx.annotation.NonNull;

public final class InstanceHolder {

    @NonNull
    public static final BranchKeyValidator instance = new BranchKeyValidator();

    @NonNull
    public static final BranchKeyValidator getInstance() {
        return instance;
    }
}
