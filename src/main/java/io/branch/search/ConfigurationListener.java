/*
 * Single-method callback that receives a configuration, which may be null.
 */
package io.branch.search;

import org.jetbrains.annotations.Nullable;

public interface ConfigurationListener {
    
    void onResult(@Nullable BranchConfiguration config);
}
