/*
 * Holds colors parsed from a comma-separated preference string and returns the color in a slot, or
 * a fallback.
 */
package com.transsion.xlauncher.popup;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.Utilities;

public class ExtractedColors {
    private int[] colors;

    public ExtractedColors() {
        this.colors = new int[17];
        this.colors[0] = 7;
    }

    public int getColor(final int n, final int defaultColor) {
        // Slot 0, an out-of-range slot and a stored -1 all return defaultColor; for example,
        // getColor(4, c) with only "7" stored returns c.
        return (n > 0 && n < this.colors.length && this.colors[n] != -1) ? this.colors[n] : defaultColor;
    }

    public void loadColors(final Context context) {
        final SharedPreferences prefs = Utilities.getPrefs(context);
        // Replaces the array with one entry per comma-separated value, so its length follows the
        // stored string rather than the 17 set in the constructor.
        final String string = prefs.getString("pref_extractedColors", "7");
        final String[] split = string.split(",");
        this.colors = new int[split.length];
        int i = 0;
        while (i < this.colors.length) {
            this.colors[i] = Integer.parseInt(split[i]);
            ++i;
        }
    }
}
