/*
 * Predicate matching tasks whose threadName equals the given name; TaskDispatcher uses it to find
 * an already tracked task of the same type.
 */
package com.transsion.athena.task;

import android.text.TextUtils;

import androidx.core.util.Predicate;

public final class TaskNameFilter implements Predicate {

    public final String name;

    public TaskNameFilter(String name) {
        this.name = name;
    }

    @Override
    public final boolean test(Object o) {
        String name = this.name;
        // TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(((AthenaTask) o).threadName(), name);
    }
}
