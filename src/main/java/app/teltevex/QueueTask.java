/*
 * Runnable that passes the stored animator and list to BaseItemAnimator.runQueued when run.
 */
package app.teltevex;

import java.util.ArrayList;

public final class QueueTask implements Runnable {
  public final BaseItemAnimator owner;
  public final ArrayList items;

  public QueueTask(BaseItemAnimator owner, ArrayList items) {
    this.owner = owner;
    this.items = items;
  }

  public final void run() {
    BaseItemAnimator.runQueued(this.owner, this.items);
  }
}
