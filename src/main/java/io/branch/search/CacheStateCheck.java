/*
 * Decides whether a search item may be shown, based on asynchronous cache lookups for its image
 * URL and its first result's URL. Each lookup found in the supplied map is waited on in turn. The
 * item is hidden as soon as one lookup fails, is interrupted or reports false.
 */
package io.branch.search;

import androidx.annotation.NonNull;

import io.branch.search.internal.SearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CacheStateCheck {
    public final SearchItem item;
    /**
     * When true, canShow returns true without consulting any cache state.
     */
    public final boolean skipCheck;

    public CacheStateCheck(@NonNull SearchItem item, boolean skipCheck) {
        this.item = item;
        this.skipCheck = skipCheck;
    }

    public SearchItem getItem() {
        return item;
    }

    public boolean canShow(@NonNull Map<String, Future<Boolean>> cacheStates) {
        if (skipCheck) {
            return true;
        }

        // Gather cache lookups for the image url and the first result's url
        List<Future<Boolean>> checks = new ArrayList<>();

        String url = item.getImageUrl();
        if (url != null) {
            // A URL with no entry in the map adds no check, so it does not block showing the item.
            Future<Boolean> check = cacheStates.get(url);
            if (check != null) {
                checks.add(check);
            }
        }

        if (item.getParcelableResults().size() > 0) {
            String actionUrl = item.getParcelableResults().get(0).getUrl();
            if (actionUrl != null) {
                Future<Boolean> check = cacheStates.get(actionUrl);
                if (check != null) {
                    checks.add(check);
                }
            }
        }

        for (Future<Boolean> check : checks) {
            boolean opened;
            try {
                // get() blocks until that lookup completes. The caller's thread therefore waits on
                // every gathered future in turn.
                opened = check.get();
            } catch (ExecutionException | InterruptedException e) {
                BranchLog.logError("BRANCH_LocalAppWrapper.showBasedOnImageCacheState", "cache lookup failed for url", e);
                return false;
            }
            if (!opened) {
                return false;
            }
        }
        // This is also reached when no check was gathered, so an item with neither URL in the map
        // is shown.
        return true;
    }
}
