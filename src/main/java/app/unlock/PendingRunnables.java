/*
 * Holds a public, mutable list of Runnable tasks, empty when constructed.
 */
package app.unlock;

import java.util.ArrayList;

public class PendingRunnables {
    public ArrayList<Runnable> tasks;

    public PendingRunnables() {
        tasks = new ArrayList<>();
    }
}
