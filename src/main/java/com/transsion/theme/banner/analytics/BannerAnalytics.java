/*
 * Reports theme-area analytics through EventTracker: screen-show events that skip a repeat of the
 * last one sent, banner clicks, and banner shows sent at most once per place. The static fields
 * are shared across the process. forceReset sets the force flag and empties the shown places so
 * banners can be reported again.
 */
package com.transsion.theme.banner.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import stats.EventTracker;

public class BannerAnalytics {
    /**
     * Holds the place values (not the ids) already reported by reportBannerShow, and is emptied by
     * clearShown.
     */
    private static ArrayList<Integer> shownIds = new ArrayList<>();
    private static String lastEvent = "";
    private static boolean forceReport = false;

    public static void clearShown() {
        if (shownIds != null) {
            shownIds.clear();
        }
    }

    /**
     * Sends a generic event for the screen only if the last reported event is different,
     * unless reporting was forced by {@link #forceReset()}.
     */
    public static void reportScreen(String action) {
        String event = "";
        switch (action) {
            case "theme":
                event = "th_theme_show";
                break;

            case "wallpaper":
                event = "th_wallpaper_show";
                break;

            case "weekly":
                event = "th_weekly_show";
                break;
        }

        // An action outside the three cases leaves event empty, so nothing is sent. A repeat of
        // the last event is skipped unless forceReport is set.
        if ((lastEvent.equals(event) && !forceReport) || TextUtils.isEmpty(event)) {
            return;
        }
        lastEvent = event;

        EventTracker.reportEvent(event);
    }

    public static void forceReset() {
        forceReport = true;
        clearShown();
    }

    /**
     * report th_themebanner_click.
     */
    public static void reportBannerClick(int id, int place) {
        if (id < 0 || place < 0) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("id", id + "");
        // Place is sent one-based, so place 0 is reported as 1.
        params.putInt("PlACE", place + 1);
        EventTracker.postAthenaEvent("th_themebanner_click", params);
    }

    /**
     * report th_themebanner_show, once per place until the shown places are cleared.
     */
    public static void reportBannerShow(int id, int place) {
        // Repeats are checked by place alone, so a different id at an already reported place is
        // not sent.
        if (shownIds.contains(place) || place < 0 || id < 0) {
            return;
        }
        shownIds.add(place);
        Bundle params = new Bundle();
        params.putString("id", id + "");
        params.putInt("PlACE", place + 1);
        EventTracker.postAthenaEvent("th_themebanner_show", params);
    }
}
