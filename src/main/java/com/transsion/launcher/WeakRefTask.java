/*
 * A thread that holds its referent weakly and skips runWork if the referent is gone when the
 * thread runs. runWork gets the reference itself, so the referent can still be collected later.
 */
package com.transsion.launcher;

import java.lang.ref.WeakReference;

public abstract class WeakRefTask<T>
  extends Thread
{
  private WeakReference<T> target;
  
  public WeakRefTask(T referent, String threadName)
  {
    super(threadName);
    target = new WeakReference<>(referent);
  }
  
  protected abstract void runWork(WeakReference<T> target);
  
  public void run()
  {
    if (target.get() == null) {
      return;
    }
    runWork(target);
  }
}
