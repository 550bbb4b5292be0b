/*
 * Matches app titles against a typed query and hands the matching component keys to a callback.
 * filterApps lowercases and splits the query, then keeps each app whose title passes matchesQuery.
 * search runs that filter on the calling thread and posts the result through the shared handler,
 * which cancelPending can empty.
 */
package com.android.launcher3.allapps;

import android.os.Handler;

import com.android.launcher3.AppInfo;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DefaultAppSearchAlgorithm {

    /**
     * Splits on runs of whitespace, Java space characters or the '|' character.
     */
    private static final Pattern whitespacePattern = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");

    private final List<AppInfo> apps;

    /**
     * Built with the constructing thread's looper, so posted results arrive on that thread.
     */
    protected final Handler handler;

    public DefaultAppSearchAlgorithm(List<AppInfo> apps) {
        this.apps = apps;
        handler = new Handler();
    }

    /**
     * With false nothing is removed and already queued results are still delivered.
     */
    public void cancelPending(boolean discardResults) {
        if(discardResults) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void search(String query, final AllAppsSearchController.SearchResultCallback searchResultCallback) {
        final ArrayList<ComponentKey> result = filterApps(query);

        handler.post(new Runnable() {
            @Override
            public void run() {
                searchResultCallback.onSearchResult(query, result);
            }
        });
    }

    protected ArrayList<ComponentKey> filterApps(String query){
        query = query.toLowerCase();
        String[] queryWords = whitespacePattern.split(query);
        final ArrayList<ComponentKey> result = new ArrayList<>();

        for (AppInfo appInfo : apps) {
            if (matchesQuery(appInfo, queryWords)) {
                result.add(appInfo.getComponentKey());
            }
        }
        return result;
    }

    protected boolean matchesQuery(AppInfo appInfo, String[] queryWords) {
        String title = appInfo.getTitle();
        String[] words = whitespacePattern.split(title.toLowerCase());

        // Check that all query words match a word in the title.
        for (int qi = 0; qi < queryWords.length; qi++) {
            boolean foundMatch = false;
            for (int ti = 0; ti < words.length; ti++) {
                // A query word may be any substring of a title word, and several query words may
                // hit the same title word, so query "go oo" matches title "Google".
                if (words[ti].contains(queryWords[qi])) {
                    foundMatch = true;
                    break;
                }
            }
            if (!foundMatch) {
                return false;
            }
        }
        return true;
    }
}
