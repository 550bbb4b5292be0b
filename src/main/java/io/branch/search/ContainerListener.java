/*
 * Callback that receives the current list of containers whenever they change.
 */
package io.branch.search;

import io.branch.search.ui.BranchContainer;

import java.util.List;

public interface ContainerListener {
    void onContainersChanged(List<? extends BranchContainer> containers);
}
