/*
 * String key-value storage contract with put, single and bulk removal, and a get that may return
 * null or throw IOException.
 */
package io.branch.search;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueStore {
    
    void put(@NotNull String key, @NotNull String value);
    
    @Nullable
    String get(@NotNull String key) throws IOException;
    
    void removeAll(@NotNull List<String> keys);
    
    void remove(@NotNull String key);
}
