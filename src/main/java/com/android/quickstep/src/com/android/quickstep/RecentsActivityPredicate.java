/*
 * BiPredicate adapter that ignores its first argument and passes the second, cast to Boolean, to
 * the wrapped Predicate; a non-Boolean second argument throws ClassCastException.
 */
package com.android.quickstep.src.com.android.quickstep;

import java.util.function.BiPredicate;
import java.util.function.Predicate;

public final class RecentsActivityPredicate implements BiPredicate {
    public final Predicate predicate;

    public RecentsActivityPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object ignored, Object value) {
        return predicate.test(
                (Boolean) (value)
        );
    }
}
