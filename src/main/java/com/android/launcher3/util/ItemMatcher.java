package com.android.launcher3.util;

import android.content.ComponentName;

import java.util.HashSet;

/**
 * Picks components, such as those of a set of packages.
 */
public abstract class ItemMatcher {

    public abstract boolean matches(ComponentName cn);

    public static ItemMatcher ofPackages(HashSet<String> packageNames) {
        return new ItemMatcher() {
            @Override
            public boolean matches(ComponentName cn) {
                return cn != null && packageNames.contains(cn.getPackageName());
            }
        };
    }

    /** Every component, null aside. */
    public static ItemMatcher all() {
        return new ItemMatcher() {
            @Override
            public boolean matches(ComponentName cn) {
                return cn != null;
            }
        };
    }
}
