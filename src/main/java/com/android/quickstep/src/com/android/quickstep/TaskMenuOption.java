/*
 * Builds the entries of a recents task's popup menu and performs their actions. Each option turns
 * a task container into a PopupShortcutItem, or returns null when it does not apply, and the
 * item's onClick then acts on the task. The split-screen and freeform options share
 * AbstractSplitOption, whose click path builds ActivityOptions, starts the task from recents, runs
 * a per-mode preparation step and hands the window manager a thumbnail snapshot for the
 * transition. The lock and blur items remember the menu view passed to applyTo so a click can flip
 * its selected state, and both read and write the activity's TaskLockRepository.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.ActivityOptionsHolder;
import app.config.SplashScreenHelper;

import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.util.TaskShortcut;
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.RecentsActivity;
import com.android.quickstep.src.com.android.quickstep.fallback.FallbackRecentsView;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskThumbnailView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.android.quickstep.src.com.transsion.reflect.TaskLockRepository;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.view.AppTransitionAnimationSpecCompat;
import com.android.systemui.shared.recents.view.AppTransitionAnimationSpecsFuture;
import com.android.systemui.shared.recents.view.RecentsTransition;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.android.systemui.shared.system.WindowManagerWrapper;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.applist.AppListActivity;
import com.transsion.xlauncher.popup.PopupShortcutItem;

import java.util.Collections;
import java.util.List;

public interface TaskMenuOption {
    /**
     * The split options return null when the task should get no entry for that option.
     */
    PopupShortcutItem createMenuItem(BaseDraggingActivity launcher, TaskView.TaskContainer taskContainer);

    /**
     * Among the options declared here, only defaultOption overrides this to return true.
     */
    default boolean isAvailable() {
        return false;
    }

    /** Whether the option is offered for a task view that holds two tasks; false by default. */
    default boolean showForMultipleTasks() {
        return false;
    }


    /**
     * Template for window-mode launches: subclasses decide eligibility, the ActivityOptions to
     * launch with, and a step that runs after the launch succeeds; the icon and label ids go
     * straight to the menu item.
     */
    abstract class AbstractSplitOption implements TaskMenuOption {
        private final int iconRes;
        private final int labelRes;

        AbstractSplitOption(
                int iconRes,
                int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        @Override
        public PopupShortcutItem createMenuItem(BaseDraggingActivity activity, TaskView.TaskContainer taskContainer) {
            final Task task = taskContainer.getTask();

            // A task that is not dockable, or a display that fails isEligible, yields null and no
            // entry; the check uses the task's display id, not the activity's.
            if (!task.isDockable) {
                return null;
            }
            if (!isEligible(activity, task.key.displayId)) {
                return null;
            }
            return new ShortcutLaunchMenuItem(iconRes, labelRes, activity, taskContainer, this);
        }

        protected abstract boolean isEligible(
                BaseDraggingActivity activity,
                int displayId);
        /**
         * Returning null makes the click close the menu and do nothing else.
         */
        protected abstract ActivityOptions makeOptions(Activity activity);
        /**
         * Called only after startActivityFromRecents succeeds; returning false stops before the
         * profile listener and the transition override are set up.
         */
        protected abstract boolean prepareLaunch(BaseDraggingActivity launcher);
    }

    /**
     * Menu entry whose click launches the task in the mode its AbstractSplitOption describes; the
     * task view, recents view and thumbnail are captured at construction.
     */
    class ShortcutLaunchMenuItem extends PopupShortcutItem<BaseDraggingActivity> {
        private final TaskThumbnailView thumbnailView;

        private final RecentsView recentsView;
        private final AbstractSplitOption launchOption;
        private final TaskView taskView;
        /**
         * Main-looper handler passed both to the spec future and to the transition override.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        public ShortcutLaunchMenuItem(
                int iconRes,
                int labelRes,
                BaseDraggingActivity activity,
                TaskView.TaskContainer taskContainer,
                AbstractSplitOption launchOption) {
            super(iconRes, labelRes, activity, taskContainer.getItemInfo());
            taskView = taskContainer.getTaskView();
            recentsView = (RecentsView) activity.getOverviewPanel();
            thumbnailView = taskContainer.getThumbnail();
            this.launchOption = launchOption;
        }

        @Override
        public void onClick(View view) {
            // The id is read from the task view at click time and captured by every callback
            // below.
            Task.TaskKey key = taskView.getTask().key;
            int taskId = key.id;

            // listens if the profile changes to be split screen and reach the stable state
            DeviceProfile.ProfileChangeListener onProfileChangeListener =
                    new DeviceProfile.ProfileChangeListener() {
                @Override
                public void onDeviceProfileChanged(DeviceProfile dp) {
                    mActivity.removeOnDeviceProfileChangeListener(this);
                    if (dp.isMultiWindowMode) {
                        taskView.getRootView().addOnLayoutChangeListener(
                            new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right,
                                                           int bottom, int oldLeft, int oldTop,
                                                           int oldRight, int oldBottom) {
                                    taskView.getRootView().removeOnLayoutChangeListener(this);
                                    recentsView.removeIgnoreResetTask(taskId);
                                    recentsView.dismissTask(taskView,
                                        false, false);
                                }
                            });
                    }
                }
            };

            // The menu closes before anything else, whatever the outcome of the launch.
            PopupShortcutItem.closeFloatingView(mActivity);
            ActivityOptions options = launchOption.makeOptions(mActivity);
            if (options != null) {
                SplashScreenHelper.applySplashStyle(view,
                        new ActivityOptionsHolder(options, null));
            }
            // Because of the short-circuit, startActivityFromRecents is not called when options
            // are null.
            if (options != null && ActivityManagerWrapper.getInstance()
                    .startActivityFromRecents(taskId, options)) {

                if (!launchOption.prepareLaunch(mActivity)) {
                    return;
                }

                // Registered only after both the launch and prepareLaunch succeed, so a failed
                // start leaves no listener behind.
                mActivity.addOnDeviceProfileChangeListener(onProfileChangeListener);
                // Handed to the transition override as its callback: it marks the task as ignored
                // for resets and hides the card with alpha 0.
                final Runnable runNextAnimation = () -> {
                    recentsView.setIgnoreResetTask(taskId);
                    taskView.setAlpha(0);
                };

                // The bounds start at the thumbnail's screen position and use its size times the
                // task view's scale; for example, a 400x800 thumbnail at (100, 200) with scale 0.5
                // gives Rect(100, 200, 300, 600).
                int[] position = new int[2];
                thumbnailView.getLocationOnScreen(position);
                final Rect tmpBounds = new Rect(position[0], position[1],
                        position[0] + (int) (thumbnailView.getWidth() * taskView.getScaleX()),
                        position[1] + (int) (thumbnailView.getHeight() * taskView.getScaleY()));
                // The dim is cleared only while the snapshot is drawn, so the bitmap shows the
                // undimmed thumbnail, and it is then restored.
                float dimAlpha = thumbnailView.getDimAlpha();
                thumbnailView.setDimAlpha(0);
                final Bitmap bitmap = RecentsTransition.drawViewIntoHardwareBitmap(
                        tmpBounds.width(), tmpBounds.height(), thumbnailView, 1f, Color.BLACK);
                thumbnailView.setDimAlpha(dimAlpha);
                // The spec list holds one entry: this task's id with the snapshot and its screen
                // bounds.
                AppTransitionAnimationSpecsFuture future = new AppTransitionAnimationSpecsFuture(mainHandler) {
                    @Override
                    public List<AppTransitionAnimationSpecCompat> composeSpecs() {
                        return Collections.singletonList(new AppTransitionAnimationSpecCompat(taskId, bitmap, tmpBounds));
                    }
                };
                WindowManagerWrapper.getInstance()
                        .overridePendingAppTransitionMultiThumbFuture(future,
                                runNextAnimation, mainHandler, true /* scaleUp */, key.displayId);
            }
        }
    }

    /**
     * Always-available entry showing task info; its style takes whether the card holds a second
     * task, the task title and the app info id.
     */
    TaskMenuOption defaultOption = new TaskMenuOption() {

        @Override
        public PopupShortcutItem createMenuItem(BaseDraggingActivity activity, TaskView.TaskContainer taskContainer) {
            TaskView taskView = taskContainer.getTaskView();

            PopupShortcutItem.TaskInfoShortcut.ActionStyle actionStyle = new PopupShortcutItem.TaskInfoShortcut.ActionStyle(
                    taskView.hasSecondTaskId(),
                    RecentsAnimationHelper.getTaskTitle(taskView.getContext(),taskContainer.getTask()),
                    taskContainer.getAppInfoId());
            return new PopupShortcutItem.TaskInfoShortcut(
                    activity,
                    taskContainer.getItemInfo(),actionStyle,taskContainer);

        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    /**
     * Option to enter "split screen" access mode.
     */
    TaskMenuOption splitScreenOption = new AbstractSplitOption(
            R.drawable.ic_split_screen,
            R.string.recent_task_option_split_screen) {

        // Rejects a launcher already in multi-window mode, any display other than the default one
        // (an invalid id counts as default), and RecentsActivity hosts.
        @Override
        protected boolean isEligible(
                BaseDraggingActivity activity,
                int displayId) {
            if (activity.getDeviceProfile().isMultiWindowMode) {
                return false;
            }
            if (displayId != Display.DEFAULT_DISPLAY && displayId != Display.INVALID_DISPLAY) {
                return false;
            }

            if (activity instanceof RecentsActivity) {
                return false;
            }

            return true;
        }

        @Override
        protected ActivityOptions makeOptions(Activity activity) {
            int navbarPosition = WindowManagerWrapper.getInstance()
                    .getNavBarPosition(activity.getDisplayId());
            // Without a nav bar position (-1), no options are built, which cancels the launch; any
            // other value is passed on as a flag that is false only for position 1.
            if (navbarPosition == -1) {
                return null;
            }
            return ActivityOptionsCompat.makeSplitScreenOptions(
                    navbarPosition != 1);
        }

        // Nothing to do here; the click goes straight on to the listener and the transition.
        @Override
        protected boolean prepareLaunch(BaseDraggingActivity launcher) {
            return true;
        }
    };

    /**
     * Freeform launch entry that reuses the split icon with its own label.
     */
    TaskMenuOption freeformOption = new AbstractSplitOption(
            R.drawable.ic_split_screen,
            R.string.recent_task_option_freeform) {

        // Depends only on platform freeform support; the display id is ignored.
        @Override
        protected boolean isEligible(
                BaseDraggingActivity activity,
                int displayId) {
            return ActivityManagerWrapper.getInstance().supportsFreeformMultiWindow(activity);
        }

        @Override
        protected ActivityOptions makeOptions(Activity activity) {
            // The launch bounds are fixed at left/top 50 and right/bottom 200, a 150 by 150 pixel
            // window.
            ActivityOptions options = ActivityOptionsCompat.makeFreeformOptions();
            options.setLaunchBounds(new Rect(50,50,200,200));
            return options;
        }

        @Override
        protected boolean prepareLaunch(BaseDraggingActivity launcher) {
            // The launcher returns home before the listener and transition are set up, and the
            // step always reports success.
            launcher.returnToHome();
            return true;
        }
    };

    /**
     * Helper class for launching multiple window in different modes.
     */
    class SplitWindowMenuItem extends PopupShortcutItem<BaseDraggingActivity> {
        private final TaskView taskView;

        private final RecentsView recentsView;

        private final BaseDraggingActivity activity;

        /**
         * Icon and label come from the given TaskShortcut; the recents view is taken from the task
         * view, so taskView must be non-null here.
         */
        public SplitWindowMenuItem(BaseDraggingActivity activity, TaskView taskView,
                                   TaskShortcut shortcut) {
            super(shortcut.iconRes , shortcut.labelRes, activity, taskView.getItemInfo());
            this.taskView = taskView;
            recentsView = taskView.getRecentsView();
            taskView.getThumbnail();
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The menu is closed before the task checks, so it closes even when the task is
            // invalid.
            PopupShortcutItem.closeFloatingView(activity);
            if (taskView == null) {
                Logger.logDebug("mTaskView is null");
                return;
            }
            // Needs a task with a key and an id other than -1; otherwise the card shows a launch
            // failure.
            if ((taskView.getTask() != null) && ((taskView.getTask().key) != null)
                    && (taskView.getTask().key.id != -1)) {
                final int taskId = taskView.getTask().key.id;
                // listens if the profile changes to be split screen and reach the stable state
                DeviceProfile.ProfileChangeListener onProfileChangeListener =
                        new DeviceProfile.ProfileChangeListener() {
                    @Override
                    public void onDeviceProfileChanged(DeviceProfile dp) {
                        activity.removeOnDeviceProfileChangeListener(this);
                        if (dp.isMultiWindowMode) {
                            taskView.getRootView().addOnLayoutChangeListener(
                                new View.OnLayoutChangeListener() {
                                    @Override
                                     public void onLayoutChange(View v, int left, int top, int right,
                                                                  int bottom, int oldLeft, int oldTop,
                                                                   int oldRight, int oldBottom) {
                                         taskView.getRootView().removeOnLayoutChangeListener(this);
                                         recentsView.removeIgnoreResetTask(taskId);
                                         recentsView.dismissTask(taskView,
                                                 false, false);
                                      }
                                          });
                        }
                    }
                };

                activity.addOnDeviceProfileChangeListener(onProfileChangeListener);
                // Unlike ShortcutLaunchMenuItem, the ignore-reset mark is set immediately and the
                // card stays at alpha 1 instead of being hidden.
                recentsView.setIgnoreResetTask(taskId);
                taskView.setAlpha(1);

                // Folding screens get the split drop overlay; other devices update the split
                // placeholder with this card.
                if (FoldableScreenUtils.isFoldingScreen(activity)) {
                    taskView.showSplitDropOverlay(null, false);
                } else {
                    taskView.updateSplitPlaceholder(taskView);
                }
                // Logs the task's package name with the split event.
                RecentAnalytics.logStringEvent(100860000008L,
                    "sys_00075", "pkg", taskView.getTask().key.getPackageName());
            } else {
                Logger.logDebug("taskId is invalid");
                taskView.showLaunchFailure("SplitWindowShortcut");
            }
        }
    }


    /**
     * Entry that opens AppListActivity from the recents menu.
     */
    class LockManageMenuItem extends PopupShortcutItem {

        TaskView taskView;
        BaseDraggingActivity activity;


        public LockManageMenuItem(BaseDraggingActivity activity, TaskView.TaskContainer taskContainer) {
            super(R.drawable.recent_ic_task_menu_taskmanager,R.string.recent_task_option_lock_manage,
                    activity,taskContainer.getTaskView().getItemInfo());
            this.activity = activity;
            this.taskView = taskContainer.getTaskView();
        }

        @Override
        public void onClick(View view) {
            // In the fallback recents view, prepareForActivityLaunch runs before the new activity
            // starts.
            if(taskView != null && taskView.getRecentsView() instanceof FallbackRecentsView) {
                taskView.getRecentsView().prepareForActivityLaunch();
            }

            final Intent manageIntent = new Intent(activity, AppListActivity.class);
            activity.startActivity(manageIntent);

            // Logs a count of 1 per open.
            RecentAnalytics.logIntEvent(100860000119L, "multi_lock_set", "cnt", 1);

        }
    }

    /**
     * Lock toggle for the task's package; the task is captured at construction and is null when
     * the container has no task view.
     */
    class LockAppMenuItem extends PopupShortcutItem<BaseDraggingActivity> {
        private final TaskLockRepository lockManager;
        private final Task task;
        private final TaskView taskView;
        private View menuView;

        public LockAppMenuItem(BaseDraggingActivity activity,
                TaskView.TaskContainer taskContainer) {
            super(R.drawable.recent_ic_h_task_locker,
                    R.string.recent_task_option_lock_app,
                    activity,
                    taskContainer.getTaskView().getItemInfo());

            final TaskView taskView = taskContainer.getTaskView();
            this.task = (null != taskView) ? taskView.getTask() : null;
            this.taskView = taskContainer.getTaskView();

            lockManager = activity.getTaskLockRepository();
        }

        @Override
        public void applyTo(View richMenuItemView,
                            TextView menuText) {
            super.applyTo(richMenuItemView, menuText);

            // Kept so that onClick can read and flip the selected state shown here.
            menuView = richMenuItemView;

            String packageName = lockManager.getPackageName(task);
            // Selected means locked; with no package name, the item keeps the state and label set
            // by super.applyTo.
            if (null != packageName) {
                if (lockManager.isLocked(packageName)) {
                    menuView.setSelected(true);
                    menuText.setText(R.string.recent_task_option_unlock_app);
                } else {
                    menuView.setSelected(false);
                    menuText.setText(R.string.recent_task_option_lock_app);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (null == task) {
                return;
            }

            String packageName = lockManager.getPackageName(task);
            if (null != packageName) {
                if (null != menuView) {
                    // The new state is the opposite of what the view shows: a locked package shows
                    // as selected, so a click clears isLocked and removeLocked runs. Without a
                    // recorded view, task.isLocked is left as it is and written back to the
                    // repository unchanged.
                    task.isLocked = !menuView.isSelected();
                    menuView.setSelected(task.isLocked);
                }

                if (task.isLocked) {
                    lockManager.addLocked(packageName);
                } else {
                    lockManager.removeLocked(packageName);
                }
                // After the repository update, the menu closes and the card's lock icon is
                // refreshed.
                PopupShortcutItem.closeFloatingView(mActivity);
                taskView.updateLockIcon();
                RecentAnalytics.logStringEvent(100860000010L, "multi_lock", "pkg", packageName);
            }
        }
    }

    /**
     * Blur toggle for the task's package, using the same repository as the lock item.
     */
    class BlurAppMenuItem extends PopupShortcutItem<BaseDraggingActivity> {
        private final TaskLockRepository blurHelper;
        private final Task task;
        private final TaskView taskView;
        private View menuView;

        public BlurAppMenuItem(BaseDraggingActivity activity,
                TaskView.TaskContainer taskContainer) {
            super(R.drawable.recent_ic_task_blur,
                    R.string.recent_task_option_blur_app,
                    activity,
                    taskContainer.getTaskView().getItemInfo());

            final TaskView taskView = taskContainer.getTaskView();
            this.task = (null != taskView) ? taskView.getTask() : null;
            this.taskView = taskContainer.getTaskView();

            blurHelper = activity.getTaskLockRepository();
        }

        @Override
        public void applyTo(View richMenuItemView,
                            TextView menuText) {
            super.applyTo(richMenuItemView, menuText);

            menuView = richMenuItemView;

            String packageName = blurHelper.getPackageName(task);
            if (null != packageName) {
                // Unlike the lock item, selected here marks a package that is not blurred.
                if (blurHelper.isBlurred(packageName)) {
                    menuView.setSelected(false);
                    menuText.setText(R.string.recent_task_option_unblur_app);
                } else {
                    menuView.setSelected(true);
                    menuText.setText(R.string.recent_task_option_blur_app);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if ((null == task) || (null == taskView)) {
                return;
            }

            String packageName = blurHelper.getPackageName(task);
            // The click decides from the repository's current state, not from the view: a package
            // that is not blurred gets added and the blur effect applied to thumbnail, icon and
            // text, while a blurred one is removed and the effect cleared.
            boolean isBlurred = blurHelper.isBlurred(packageName);
            if (null != menuView) {
                menuView.setSelected(!isBlurred);
            }

            if (!isBlurred) {
                blurHelper.addBlurred(packageName);
                taskView.setBlurEffectAppLock(true, taskView.getThumbnail(),
                    taskView.blurTaskIcon, taskView.blurTaskText, false);
            } else {
                blurHelper.removeBlurred(packageName);
                taskView.setBlurEffectAppLock(false, taskView.getThumbnail(),
                    taskView.blurTaskIcon, taskView.blurTaskText, false);
            }
            PopupShortcutItem.closeFloatingView(mActivity);

            RecentAnalytics.logStringEvent(100860000118L,"multi_vague", "pkg", packageName);
            // The state value is 2 when the package was blurred before the click and 1 when it was
            // not.
            RecentAnalytics.logIntEvent(100860000118L,"multi_vague", "state", isBlurred?2:1);
        }
    }

    /**
     * Screen-pinning entry.
     */
    class PinMenuItem extends PopupShortcutItem<BaseDraggingActivity> {

        private final TaskView taskView;

        public PinMenuItem(BaseDraggingActivity activity, TaskView.TaskContainer taskContainer) {
            super(R.drawable.recent_ic_h_task_pin,
                    R.string.recent_task_option_pin,
                    activity,
                    taskContainer.getItemInfo());

            taskView = taskContainer.getTaskView();
        }

        @Override
        public void onClick(View view) {
            // Pinning is requested only when launchTaskAnimated returns non-null; the menu closes
            // either way.
            if (taskView.launchTaskAnimated(false) != null) {
                SystemUiProxy.INSTANCE.get(mActivity).startScreenPinning(taskView.getTask().key.id);
                RecentAnalytics.logStringEvent(100860000012L, "multi_fix", "pkg", mItem.getTargetPackage());
            }

            PopupShortcutItem.closeFloatingView(mActivity);
        }
    }
}
