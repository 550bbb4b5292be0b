/*
 * Wraps a remote IInterface, registers a death recipient on its binder at construction, and on
 * binder death clears the held reference before notifying the optional DeathCallback, so get and
 * isConnected then see null.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class BinderHolder<T extends IInterface> {
    private T binder;
    DeathCallback deathListener;

    public BinderHolder(T binder, DeathCallback deathListener) {
        this.binder = binder;

        IBinder iBinder = binder.asBinder();
        try {
            // A RemoteException here is swallowed, so the holder is still built when linking
            // fails.
            iBinder.linkToDeath(new BinderDeathRecipient(), 0);
        } catch (RemoteException ignore) {
        }

        this.deathListener = deathListener;
    }

    public synchronized T get() {
        return binder;
    }

    public boolean isConnected() {
        T current = binder;
        return current != null && current.asBinder().isBinderAlive();
    }

    public synchronized void clear() {
        this.binder = null;
    }

    public interface DeathCallback {
        void binderDied();
    }

    private class BinderDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            // Clearing first means a listener that calls get or isConnected during the callback
            // already sees the connection as gone.
            BinderHolder.this.clear();

            DeathCallback callback = BinderHolder.this.deathListener;
            if (callback != null) {
                callback.binderDied();
            }
        }
    }
}
