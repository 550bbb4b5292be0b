/*
 * Base for actions shown in a popup, each tied to an activity and to the item the popup belongs
 * to. A subclass supplies background and label resources and its own click behaviour, and the base
 * turns these into an accessibility action and applies them to the entry's views. AppInfoShortcut
 * opens the market page of the target package. TaskInfoShortcut opens the system details page for
 * a recent task and logs the event.
 */
package com.transsion.xlauncher.popup;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.quickstep.src.com.android.quickstep.fallback.FallbackRecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.transsion.itel.launcher.R;

/*
 * Items that can be shown in the popup menu.
 */
public abstract class PopupShortcutItem<T extends BaseDraggingActivity> extends ItemInfo implements View.OnClickListener {
    private final int mBackgroundRes;
    private final int mLabelRes;
    protected final T mActivity;
    protected final ItemInfo mItem;
    /**
     * Defaults to the label resource id, which matchesAction compares against; TaskInfoShortcut
     * replaces it with the id from its ActionStyle.
     */
    protected int mActionId;

    /*
     * @param backgroundRes  resource ID for the shortcut background
     * @param labelRes resource ID for a localized shortcut label
     */
    public PopupShortcutItem(int backgroundRes, int labelRes, T ho,
            ItemInfo itemInfo) {
        mBackgroundRes = backgroundRes;
        mLabelRes = labelRes;
        mActionId = labelRes;
        mActivity = ho;
        mItem = itemInfo;
    }

    /*
     * Closes the open floating views of the given types.
     */
    public static void closeFloatingView(BaseDraggingActivity launcher) {
        // Passes a fixed mask of floating view types to close.
        AbstractFloatingView.closeOpenViews(launcher, true, 3467);
    }

    public AccessibilityNodeInfo.AccessibilityAction createAccessibilityAction(Context context) {
        // The accessibility action carries the same id that matchesAction checks, so a performed
        // action can be matched back to this item.
        return new AccessibilityNodeInfo.AccessibilityAction(mActionId, context.getText(mLabelRes));
    }

    public boolean matchesAction(int actionId) {
        return mActionId == actionId;
    }

    public void applyTo(View blurView, TextView view) {
        blurView.setBackgroundResource(mBackgroundRes);
        view.setText(mLabelRes);
    }

    // Popup shortcut
    public static class AppInfoShortcut extends PopupShortcutItem {

        public AppInfoShortcut(BaseDraggingActivity launcher,
                               ItemInfo itemInfo) {
            super(R.drawable.ic_install_no_shadow, R.string.install_drop_target_label, launcher, itemInfo);
        }

        @Override
        public void onClick(View view) {
            // Builds a market intent for the package of the item's target component and starts it
            // from the clicked view, then closes every open floating view.
            Intent intent = new PackageManagerHelper(view.getContext())
                    .getMarketIntent(mItem.getTargetComponent().getPackageName());
            mActivity.startActivitySafely(view, intent, mItem, null);
            AbstractFloatingView.closeAllOpenViews(mActivity);
        }
    }

    public static class TaskInfoShortcut extends PopupShortcutItem {

        private TaskView.TaskContainer mTaskInfo;
        private TaskView mTaskView;

        public TaskInfoShortcut(BaseDraggingActivity launcher, ItemInfo itemInfo, ActionStyle actionStyle,
                                TaskView.TaskContainer taskContainer) {
            super(R.drawable.recent_ic_h_task_info, R.string.info_target_label, launcher, itemInfo);
            mActionId = actionStyle.mActionId;
            mTaskInfo = taskContainer;
            // The task view is taken from the container once, at construction.
            mTaskView = taskContainer.getTaskView();
        }

        @Override
        public void onClick(View view) {
            // Nothing happens when the container has no task or there is no item.
            if (mTaskInfo.getTask() == null || mItem == null)
                return;

            // A fallback recents view is prepared for the info launch before the popups close and
            // the details activity starts.
            if (mTaskView.getRecentsView() != null
                    && mTaskView.getRecentsView() instanceof FallbackRecentsView) {
                mTaskView.getRecentsView().prepareTaskInfoLaunch();
            }
            closeFloatingView(mActivity);
            // Bounds of the clicked view are handed to the details activity launch as its source
            // bounds.
            Rect sourceBounds = mActivity.getViewBounds(view);
            new PackageManagerHelper(mActivity)
                    .startDetailsActivityForInfo(mTaskInfo.getTask(), sourceBounds, ActivityOptions.makeBasic().toBundle());
            // Logs the item's target package; mItem is non-null here because of the early return
            // above.
            RecentAnalytics.logStringEvent(100860000011L, "multi_info", "pkg",
                    mItem != null ? mItem.getTargetPackage() : null);
        }

        public static class ActionStyle {
            public final int mActionId;

            /**
             * Only the action id is kept; the grouping flag and application name do not affect the
             * style.
             */
            public ActionStyle(boolean isGroupingOpen, CharSequence applicationName, int actionId) {
                mActionId = actionId;
            }
        }
    }
}
