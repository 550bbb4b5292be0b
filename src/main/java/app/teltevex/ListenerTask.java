/*
 * Runnable that calls BaseItemAnimator.runListeners with the stored animator and list, so the call
 * can be queued and run later.
 */
package app.teltevex;

import java.util.ArrayList;

public final class ListenerTask extends Object implements Runnable {
    public final BaseItemAnimator owner;
    public final ArrayList items;
    public void run() {
        BaseItemAnimator.runListeners(this.owner, this.items);
    }

    //the constructor
    public ListenerTask(BaseItemAnimator  owner, ArrayList items) {
        super();
        this.owner = owner;
        this.items = items;
    }
}
