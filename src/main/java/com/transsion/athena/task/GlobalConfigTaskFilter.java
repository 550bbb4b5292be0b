/*
 * Predicate matching RetrieveGlobalConfigTask entries; TaskDispatcher.enqueue uses it to refuse
 * new tasks while one is tracked.
 */
package com.transsion.athena.task;

import androidx.core.util.Predicate;

public final class GlobalConfigTaskFilter implements Predicate {

    public static final GlobalConfigTaskFilter INSTANCE = new GlobalConfigTaskFilter();

    private GlobalConfigTaskFilter() {}

    @Override
    public final boolean test(Object t) {
        return ((AthenaTask) t) instanceof RetrieveGlobalConfigTask;
    }
}
