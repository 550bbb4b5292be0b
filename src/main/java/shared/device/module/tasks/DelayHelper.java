package shared.device.module.tasks;

/**
 * The delay that staggers the loads of a list's items, so the first rows come first: each load
 * takes the current delay and moves it on by a step. Reset to 0 when the list goes away.
 */
public class DelayHelper {

    public static final int STEP_MS = 16;

    private static int delay;

    public static synchronized void setDelay(int value) {
        delay = value;
    }

    /** The delay for the next load; the one after it waits a step longer. */
    public static synchronized int nextDelay() {
        int current = delay;
        delay += STEP_MS;
        return current;
    }
}
