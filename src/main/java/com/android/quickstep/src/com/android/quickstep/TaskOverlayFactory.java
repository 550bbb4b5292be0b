/*
 * Builds the long-press menu items for a recent task view and creates the thumbnail helpers used
 * by thumbnail views. getActions walks a fixed list of menu options and creates each option's
 * item. It then filters the items by the view's task count, the split-screen rules, app locking
 * and simple mode. The split-screen option never adds its own item; when split is allowed, it is
 * replaced by one item per split position the orientation handler offers. The method can also
 * reset the recents rotation as a side effect.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.content.Context;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.util.OverlayFactory;
import com.android.launcher3.util.TaskShortcut;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.android.quickstep.views.ClearLayout;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.AppLockController;
import com.transsion.xlauncher.popup.PopupShortcutItem;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskOverlayFactory implements OverlayFactory {

    /**
     * Holds a thumbnail view, its application context and a ThumbnailProvider that reads the
     * thumbnail through the view's getThumbnail method.
     */
    public static class ThumbnailHelper<T extends ClearLayout> {
        protected final TaskThumbnailView thumbnailView;
        protected ThumbnailProvider thumbnailProvider;
        protected final Context context;

        protected ThumbnailHelper(TaskThumbnailView taskThumbnailView) {
            this.context = taskThumbnailView.getContext().getApplicationContext();
            this.thumbnailView = taskThumbnailView;
            this.thumbnailProvider = new ThumbnailProvider(this.context, thumbnailView::getThumbnail);
        }
    }

    public interface ActionListener {

        /**
         * 动作开始
         */
        void onActionStart();

        /**
         * 动作结束
         */
        void onActionEnd();
    }

    // Kept in one field so that the hide-app check in getActions can recognise this option
    private static final TaskMenuOption blurAppOption = TaskMenuOption.BlurAppMenuItem::new;
    /**
     * The two lists hold the same options in the same order; tablets use extendedActions and other
     * devices use defaultActions. This order is the order of the menu items, with the split
     * positions taking the split option's place.
     */
    private static final TaskMenuOption[] defaultActions;
    private static final TaskMenuOption[] extendedActions;
    static {
        defaultActions = new TaskMenuOption[]{
                TaskMenuOption.splitScreenOption,
                SplitScreenAction.INSTANCE,
                ShareAction.INSTANCE,
                blurAppOption,
                TaskMenuOption.defaultOption,
                AppInfoAction.INSTANCE,
                TaskMenuOption.freeformOption,
                DefaultPopupFactory.INSTANCE
        };
        extendedActions = new TaskMenuOption[]{
                TaskMenuOption.splitScreenOption, SplitScreenAction.INSTANCE, ShareAction.INSTANCE, blurAppOption, TaskMenuOption.defaultOption, AppInfoAction.INSTANCE, TaskMenuOption.freeformOption, DefaultPopupFactory.INSTANCE};
    }

    public static List<PopupShortcutItem> getActions(
            TaskView taskView, DeviceProfile deviceProfile, TaskView.TaskContainer taskContainer) {
        ArrayList<PopupShortcutItem> arrayList = new ArrayList<>();

        // The activity comes from the task view's context and is passed to every created item.
        BaseDraggingActivity baseDraggingActivity = (BaseDraggingActivity) BaseActivity.fromContext(taskView.getContext());
        // Slot 1 of the task ids is -1 unless the view shows a second task; in that case only
        // options that allow multiple tasks are offered. For example, ids 12 and 34 filter the
        // list, while ids 12 and -1 keep all of it.
        boolean hasSecondTask = taskView.getTaskIds()[1] != -1;
        TaskMenuOption[] taskMenuOptionArr =
                deviceProfile.isTablet
                        ? extendedActions
                        : defaultActions;
        boolean hasMultipleTasks = false;
        for (TaskMenuOption taskMenuOption : taskMenuOptionArr) {
            if (!hasSecondTask || taskMenuOption.showForMultipleTasks()) {
                PopupShortcutItem shortcut = taskMenuOption.createMenuItem(baseDraggingActivity, taskContainer);
                // An option may return no item, and then it is left out.
                if (shortcut != null) {
                    if (taskMenuOption == TaskMenuOption.splitScreenOption) {
                        // Folding screens and tasks that cannot dock get no split entries at all.
                        if (FoldableScreenUtils.isFoldingScreen(taskView.getContext()) || !RecentsAnimationHelper.isTaskDockable(taskView)) {
                        } else {
                            RecentsView recentsView = taskView.getRecentsView();
                            ScreenPageDefaults orientationHandler = recentsView.getPagedOrientationHandler();
                            int[] taskIds = taskView.getTaskIds();
                            boolean inSplitBlacklist = false;
                            hasMultipleTasks = taskIds[0] != -1 && taskIds[1] != -1;
                            // The scroll position only goes into the log; it does not affect the
                            // result.
                            boolean inExpectedPosition = recentsView.isTaskInExpectedScrollPosition(recentsView.indexOfChild(taskView));
                            boolean lockTaskModeIf = ((ActivityManager) taskView.getContext().getSystemService(Context.ACTIVITY_SERVICE)).isInLockTaskMode();
                            // True when the current user is not the system user, which blocks
                            // split.
                            boolean systemUser = !ItelUtils.isSystemUser(recentsView.getContext());
                            String thisPkg = taskView.getTask().key.getPackageName();
                            String topCompleteTaskPkg = taskView.getTask().getTopComponent().getPackageName();
                            RecentTasksController taskHelper = RecentTasksController.INSTANCE.get(taskView.getContext());
                            List<String> splitBlacks = taskHelper.getSplitScreenBlackList();
                            // Both the task's own package and its top component's package are
                            // checked against the blacklist.
                            if (splitBlacks != null
                                    && ((thisPkg != null && splitBlacks.contains(thisPkg))
                                    || (topCompleteTaskPkg != null && splitBlacks.contains(topCompleteTaskPkg)))) {
                                inSplitBlacklist = true;
                            }

                            boolean drivingMode = RecentsAnimationHelper.isInDrivingMode(taskView);
                            // Any one of these blocks the split entries: a second task, lock task
                            // mode, a non-system user, a blacklisted package or driving mode.
                            boolean result = hasMultipleTasks || lockTaskModeIf || systemUser || inSplitBlacklist || drivingMode;
                            StringBuilder dumpInfo = new StringBuilder();
                            dumpInfo.append("TaskOverlayFactory#shouldBlockSplitScreenEntry result : ");
                            dumpInfo.append(result);
                            dumpInfo.append(" taskViewHasMultipleTasks = ");
                            dumpInfo.append(hasMultipleTasks);
                            dumpInfo.append(" isLockTaskMode = ");
                            // The focused-task field in the log is always written as false.
                            CommonUtils.appendPairs(dumpInfo, lockTaskModeIf, " isFocusedTask = ", false,
                                    " isTaskInExpectedScrollPosition = ");
                            dumpInfo.append(inExpectedPosition);
                            dumpInfo.append(" taskView = ");
                            CommonUtils.logBuilderString(dumpInfo,
                                    taskView.getTask() != null ? taskView.getTask().key.getPackageName() : "NULL");
                            if (!result) {
                                int id = taskView.getTask().key.userId;
                                AppLockController appLockController = RecentTasksController.INSTANCE.get(taskView.getContext()) != null
                                        ? RecentTasksController.INSTANCE.get(taskView.getContext()).getDeviceConfig() : null;
                                // Split entries are also withheld while the app lock reports the
                                // package as locked for the task's user.
                                if (appLockController == null || !appLockController.isLocked(thisPkg, id)) {
                                    java.util.Iterator<TaskShortcut> it = orientationHandler.getSplitPositionOptions(deviceProfile).iterator();
                                    while (it.hasNext()) {
                                        arrayList.add(new TaskMenuOption.SplitWindowMenuItem(baseDraggingActivity, taskView, it.next()));
                                    }
                                }
                            }
                        }
                        // Reset after every split check, so the rotation test after the loop never
                        // sees a second task.
                        hasMultipleTasks = false;
                    } else if (taskMenuOption == blurAppOption) {
                        // A null task counts as not hidden.
                        boolean isAppHided = taskView.getTask() != null && RecentTasksController.INSTANCE.get(taskView.getContext()).getDeviceConfig().isPersistentlyLocked(taskView.getTask().key.getPackageName(), taskView.getTask().key.userId);
                        // Simple mode or a persistently locked app drops the blur option.
                        if (!LauncherAppState.isSimpleMode() && !isAppHided) {
                            arrayList.add(shortcut);
                        }
                    } else {
                        arrayList.add(shortcut);
                    }
                }
            }
        }

        RecentsOrientedState pagedViewOrientedState = taskView.getRecentsView().getPagedViewOrientedState();
        boolean rotationAllowed = pagedViewOrientedState.isRecentsActivityRotationAllowed();
        boolean rotated = pagedViewOrientedState.getRecentsActivityRotation() != 0 || hasMultipleTasks;
        // When rotation is not allowed but the recents activity is rotated, the rotation is reset
        // while the menu is built.
        if (!rotationAllowed && rotated) {
            pagedViewOrientedState.resetRotation();
        }
        return arrayList;
    }

    public ThumbnailHelper createThumbnailHelper(TaskThumbnailView taskThumbnailView) {
        // Each call creates a new helper bound to the given view.
        return new ThumbnailHelper<>(taskThumbnailView);
    }
}
