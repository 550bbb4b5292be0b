/*
 * Runs a full collection, then finalization, then a second collection, logging any exception
 * rather than throwing it.
 */
package app.memory;

import app.util.CommonUtils;

class GcRunnable implements Runnable {

    @Override
    public void run() {
        try {
            System.gc();
            System.runFinalization();
            System.gc();
        } catch (Exception e) {
            CommonUtils.logError("ActivityKiller GC error : ", e);
        }
    }
}
