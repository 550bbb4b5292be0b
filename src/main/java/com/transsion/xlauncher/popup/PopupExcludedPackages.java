/*
 * Holds a fixed list of package names that is filled once by a static initializer when the class
 * loads; the list is a package-private mutable ArrayList.
 */
package com.transsion.xlauncher.popup;

import java.util.ArrayList;
import java.util.List;

public class PopupExcludedPackages {
    final static List<String> excludedPackages = new ArrayList<>();

    static {
        excludedPackages.add("com.transsion.notebook");
        excludedPackages.add("com.transsion.soundrecorder");
        excludedPackages.add("com.transsion.calendar");
        excludedPackages.add("com.rlk.weathers");
        excludedPackages.add("com.transsion.deskclock");
        excludedPackages.add("com.afmobi.boomplayer");
    }
}
