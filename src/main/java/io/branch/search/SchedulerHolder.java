/*
 * Holds one shared QueuedCallbacks on a coroutine scope; runScheduler opens its gate.
 */
package io.branch.search;

public final class SchedulerHolder {
    
    public static final QueuedCallbacks scheduler = new QueuedCallbacks(CorosKt.getScope());
    
    public static final void runScheduler() {
        scheduler.openGate();
    }
}
