/*
 * Adapts Workspace.CellSpec so that each item the workspace evaluates is handed, with its views,
 * to the owner's collectPendingWidgets together with the shared items list.
 */
package app.launcher;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Workspace;

import java.util.ArrayList;

public final class WorkspaceDropListener implements Workspace.CellSpec {
  public final DragIconRunner owner;

  public final ArrayList items;

  public WorkspaceDropListener(DragIconRunner owner, ArrayList items) {
    this.owner = owner;
    this.items = items;
  }

  /**
   * Always returns false, so evaluate never reports a match; its only effect is the collect call.
   */
  @Override
  public final boolean evaluate(ItemInfo info, View view, View parentView) {
    this.owner.collectPendingWidgets(this.items, info, view, parentView);
    return false;
  }
}
