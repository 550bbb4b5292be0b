package io.branch.search;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Represents a class that can schedule tasks
 */
public interface Scheduler {
    /**
     * Schedules a task
     * @param task The task
     */
    void schedule(Function0<Unit> task);
}
