package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The search history of the app list and the screen checks the search views use.
 */
public class SearchHistoryUtils extends Utilities {
    public static final String KEY_SEARCH_HISTORY = "search_history";
    /** The number of queries kept. */
    public static final int MAX_HISTORY = 10;
    private static final String SEPARATOR = "\n";

    protected SearchHistoryUtils() {
    }

    /** Puts the query first in the history, once, keeping the latest ten. */
    public static void saveSearchQuery(String query, Context context) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        String q = query.trim().replace(SEPARATOR, " ");
        SharedPreferences prefs = getPrefs(context);
        ArrayList<String> history = getSearchHistory(context);
        history.remove(q);
        history.add(0, q);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        prefs.edit().putString(KEY_SEARCH_HISTORY, TextUtils.join(SEPARATOR, history)).apply();
    }

    public static ArrayList<String> getSearchHistory(Context context) {
        String saved = getPrefs(context).getString(KEY_SEARCH_HISTORY, "");
        ArrayList<String> history = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            history.addAll(Arrays.asList(saved.split(SEPARATOR)));
        }
        return history;
    }

    public static boolean isMdpiOrSmallerScreen(Resources res) {
        return res.getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_MEDIUM;
    }

    public static boolean isTabletResources(Resources res) {
        return isTablet(res);
    }

    /** A gesture bar's inset is left out of the padding; a button bar's is kept. */
    public static boolean shouldIgnoreBottomInset(int bottomInset) {
        return isGestureNavBar(bottomInset);
    }
}
