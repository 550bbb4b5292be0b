/*
 * Contract for serving an app store request within a search context, answering through a callback
 * and optionally honoring a cancellation signal.
 */
package io.branch.search;

import androidx.core.os.CancellationSignal;

import io.branch.search.internal.BranchAppStoreRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppStoreRequestHandler {
    
    void handle(@NotNull SearchContext context, @NotNull BranchAppStoreRequest request,
                @NotNull ResponseCallback callback, @Nullable CancellationSignal cancelSignal);
}
