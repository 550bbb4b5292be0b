/*
 * Callback receiving a zero-state result together with an optional SdkError.
 */
package io.branch.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResponseHandler {
    
    void handle(@NotNull ZeroStateResult response, @Nullable SdkError error);
}
