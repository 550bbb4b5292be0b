/*
 * Keeps a bit-flag state word that only grows through bitwise OR, and fires two kinds of callbacks
 * from it. Runnables passed to runWhenState run once, when all their bits are present, or at once
 * if the bits are already set. Consumers added with addStateListener stay registered and receive
 * true each time addState completes their mask. No shown method clears bits, so false is never
 * delivered. addStateOnUiThread sends updates to the main thread.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.os.Looper;
import android.util.SparseArray;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.Executors;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.function.Consumer;

public class StateDispatcher {

    /**
     * Maps from int state to list of active runnables
     */
    private final SparseArray<LinkedList<Runnable>> stateListeners = new SparseArray<>();
    /**
     * Keyed by a combined flag mask; each consumer fires when that whole mask becomes set.
     */
    private final SparseArray<ArrayList<Consumer<Boolean>>> stateRunnables = new SparseArray<>();
    private int state = 0;

    public void addStateListener(int state, Consumer<Boolean> onComplete) {
        final ArrayList<Consumer<Boolean>> list;
        if (stateRunnables.indexOfKey(state) >= 0) {
            list = stateRunnables.get(state);
        } else {
            list = new ArrayList<>();
            stateRunnables.put(state, list);
        }
        list.add(onComplete);
    }

    public int getState() {
        return state;
    }

    public boolean hasState(int state) {
        // True only when every bit of the argument is set. For example, with state 0b0110,
        // hasState(0b0100) is true and hasState(0b0101) is false; hasState(0) is always true.
        return (this.state & state) == state;
    }

    public void runWhenState(int state, Runnable r) {
        if ((this.state & state) == state) {
            r.run();
        } else {
            LinkedList<Runnable> runnables;

            if (stateListeners.indexOfKey(state) >= 0) {
                runnables = stateListeners.get(state);
                // Registering the same runnable twice under one mask throws, but the same runnable
                // may be registered under a different mask.
                if (runnables.contains(r)) {
                    throw new IllegalStateException("Existing callback for state found");
                }
            } else {
                runnables = new LinkedList<>();
                stateListeners.put(state, runnables);
            }

            runnables.add(r);
        }
    }

    public void addState(int state) {
        int old = this.state;
        this.state |= state;
        int stateListenersSize = stateListeners.size();
        for (int i = 0; i < stateListenersSize; ++i) {
            int k = stateListeners.keyAt(i);
            if ((this.state & k) == k) {
                LinkedList<Runnable> list = stateListeners.valueAt(i);
                // The list is emptied rather than removed, so an empty list stays in the array
                // under its key.
                while (!list.isEmpty()) {
                    list.pollFirst().run();
                }
            }
        }
        int stateRunnablesSize = stateRunnables.size();
        for (int i = 0; i < stateRunnablesSize; ++i) {
            int k = stateRunnables.keyAt(i);
            // Comparing the old and new words fires a consumer only when its full mask is first
            // reached. For example, a listener on 0b11 with state 0b01 gets true from
            // addState(0b10), and a later addState(0b100) fires nothing.
            boolean isOld = (old & k) == k;
            boolean isState = (this.state & k) == k;
            if (isOld != isState) {
                for (Consumer<Boolean> c : stateRunnables.valueAt(i)) {
                    c.accept(isState);
                }
            }
        }
    }

    public void addStateOnUiThread(int state) {
        // On the main thread the state is applied at once; from any other thread it is posted as
        // an async callback to the main handler and lands later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addState(state);
        } else {
            Utilities.postAsyncCallback(Executors.MAIN_EXECUTOR.getHandler(), () -> addState(state));
        }
    }
}
