/*
 * Completion callback for a switch into the sort menu: records OVERVIEW_SORT and clears the
 * manager's pending target.
 */
package com.transsion.launcher;

class OverviewSortRunnable implements Runnable {
    final DockStateManger manager;

    OverviewSortRunnable(DockStateManger manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.setState(DockStateManger.State.OVERVIEW_SORT);
        manager.mStartState = DockStateManger.State.NORMAL;
    }
}
