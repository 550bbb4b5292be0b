package com.android.launcher3.model;

import com.android.launcher3.ShortcutInfo;

import java.util.function.Predicate;

/**
 * Matches items whose id has been assigned.
 */
public final class ValidIdPredicate implements Predicate {
    public static final ValidIdPredicate INSTANCE = new ValidIdPredicate();

    @Override
    public final boolean test(Object obj) {
        // An id of -1 means unassigned. Arguments that are not ShortcutInfo throw
        // ClassCastException.
        return ((ShortcutInfo) obj).id != -1;
    }

    private ValidIdPredicate() {}
}
