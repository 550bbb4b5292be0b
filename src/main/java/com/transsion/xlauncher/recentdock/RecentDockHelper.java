/*
 * Keeps the launcher's recent-tasks dock in step with the system's recent task list. A worker
 * thread rebuilds the static recentDockInfoList, at most three items, in updateGroupTaskList. The
 * main thread takes a two-level copy through cloneRecentDockInfoList and pushes it into the dock
 * CellLayout in updateRecentDockAreaItems. needUpdateRecentDockArea carries a pending refresh
 * across calls that return early, and recentDockInfoListLocked makes readers skip the list while
 * it is being rebuilt. Task stack callbacks request a new list when the launcher is resumed and
 * otherwise set updatePending, while a cookie id, name and string record a dock item taken from a
 * view.
 */
package com.transsion.xlauncher.recentdock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherState;
import com.android.launcher3.RecentTasksLoadRunnable;
import com.android.launcher3.WorkspaceFollowHandsController;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.android.quickstep.src.com.android.quickstep.util.RecentTaskUtils;
import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;
import com.android.quickstep.src.com.transsion.reflect.TaskLockRepository;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.FoldableScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class RecentDockHelper {
    /**
     * Fixed once at class load. When false, supportRecentDock is always false and the dock never
     * updates.
     */
    public static final boolean RECENT_DOCK_SUPPORTED = FoldableScreenUtils.isFoldableScreen;
    /**
     * Same value as RECENT_DOCK_SUPPORTED; isRecentDockInfoChanged, updateGroupTaskList and
     * RecentDockInfo.isTaskReady test this one, so it gates the lock-state flags apart from the
     * support check.
     */
    public static final boolean RECENT_DOCK_ENABLED = RECENT_DOCK_SUPPORTED;
    @NonNull
    private final Launcher launcher;
    @NonNull
    private final RecentDockUtil recentDockUtil;
    /**
     * -1 means no cookie id; hasLauncherCookieId and resetLauncherCookie both rely on that value.
     */
    private int launcherCookieId = -1;
    private String launcherCookieName;
    /**
     * Compared by isLauncherCookieMatch; setting a new id or name clears it, so a string stored
     * for an earlier item cannot match.
     */
    private String launcherCookie;
    /**
     * Read by refreshRecentDock: when it is 1 the immediate update is skipped, and any other value
     * is reset to 0 before updating.
     */
    public int state = 0;
    /**
     * Set by the task stack listener when the stack changes while the launcher is not resumed, so
     * callers can see through isUpdatePending that a request was not made.
     */
    private boolean updatePending = false;
    /**
     * Pending-refresh flag: set by markNeedUpdateRecentDockArea and removeAllRecentDockAreaItems,
     * and cleared only once the dock views have been updated, removed or found empty, so a call
     * that returns early leaves it set for the next attempt.
     */
    private boolean needUpdateRecentDockArea = false;

    /**
     * Static, so shared by every helper instance; updateGroupTaskList stores the groups here in
     * the reverse of the order they were received.
     */
    private static ArrayList<RecentTaskUtils.GroupTaskInfo> groupTasks = new ArrayList<>();
    /**
     * Static list of at most three entries, rebuilt on a worker thread and copied for the main
     * thread through cloneRecentDockInfoList.
     */
    private static ArrayList<RecentDockInfo> recentDockInfoList = new ArrayList<>();
    /**
     * True while a worker thread clears or rebuilds the two lists; cloneRecentDockInfoList returns
     * null during that time and updateRecentDockAreaItems skips its update.
     */
    private static boolean recentDockInfoListLocked = false;
    /**
     * Built lazily by initIgnoredComponents on the first isIgnoreTask call that reaches it.
     */
    public static ArrayList<ComponentName> ignoredComponents = null;
    /**
     * Registered and unregistered with the recent tasks controller as a thumbnail provider; it
     * returns no task for any group.
     */
    RecentTasksController.ThumbnailTaskProvider recentTaskCallback = new RecentTasksController.ThumbnailTaskProvider() {
        @Override
        public Task getTask(int groupId, ThumbnailData snapshot) {
            return null;
        }
    };
    RecentTasksController.TaskStackCallback taskStackListener = new RecentTasksController.TaskStackCallback() {
        @Override
        public void onTaskStackChanged() {
            // Does nothing when the dock is not supported; otherwise a resumed launcher asks the
            // model for a fresh list right away, and a launcher that is not resumed only records
            // updatePending.
            if (supportRecentDock(launcher)) {
                if (launcher.isLauncherResumed()) {
                    requestRecentTasksList("Request_Scene_TaskStackChanged");
                } else {
                    setUpdatePending(true);
                }
            }
        }

        @Override
        public void onTaskStackChangedBackground() {
        }
    };

    public RecentDockHelper(@NonNull Launcher launcher) {
        this.launcher = launcher;
        this.recentDockUtil = new RecentDockUtil();
    }

    /**
     * Creates the list once with two fixed component names; later calls find it non-null and
     * change nothing.
     */
    private static void initIgnoredComponents() {
        if (ignoredComponents == null) {
            ignoredComponents = new ArrayList<>();
            ignoredComponents.add(new ComponentName("com.transsion.screencapture", "com.transsion.edit.PhotoEditActivityFold"));
            ignoredComponents.add(new ComponentName("com.transsion.itel.launcher", "com.transsion.xlauncher.search.CustomerSearchActivity"));
        }
    }

    /**
     * Changing the id clears the stored cookie string, so isLauncherCookieMatch cannot match a
     * string stored for a different item.
     */
    public void setLauncherCookieId(int launcherCookieId) {
        this.launcherCookieId = launcherCookieId;
        if (this.launcherCookie != null) {
            this.launcherCookie = null;
        }
    }

    /**
     * Same clearing of the cookie string as setLauncherCookieId, keyed on the name.
     */
    public void setLauncherCookieName(String launcherCookieName) {
        this.launcherCookieName = launcherCookieName;
        if (this.launcherCookie != null) {
            this.launcherCookie = null;
        }
    }

    /**
     * Takes the id from the RecentDockInfo tagged on the view; a null view or a view without such
     * a tag resets all three cookie fields instead. Exceptions are logged and leave the fields as
     * they were.
     */
    public void updateCookieIdFromView(View view) {
        try {
            if (view == null || view.getTag() == null | !(view.getTag() instanceof RecentDockInfo)) {
                resetLauncherCookie();
            } else {
                this.launcherCookieId = (int) ((RecentDockInfo) view.getTag()).id;
                if (this.launcherCookie != null) {
                    this.launcherCookie = null;
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("updateLauncherCookieIdByClickView error:", e);
        }
    }

    /**
     * All three must hold: the support flag fixed at class load, the recentDockAreaShown setting,
     * and FoldableScreenUtils.isFoldingScreen for this context.
     */
    public static boolean supportRecentDock(@NotNull Context context) {
        return RECENT_DOCK_SUPPORTED && LauncherAppState.getInstance().getSettingsPrefs().recentDockAreaShown
                && FoldableScreenUtils.isFoldingScreen(context);
    }


    /**
     * Pushes the latest dock list into the dock CellLayout. It runs only when a refresh is
     * pending, no worker is rebuilding the list, and the launcher is resumed, not loading, not
     * dragging and not following a gesture; otherwise it logs the reason and calls
     * RecentDockGuide.showGuide.
     */
    public void updateRecentDockAreaItems() {
        try {
            if (launcher.isLauncherResumed() && needUpdateRecentDockArea && !recentDockInfoListLocked
                    && !launcher.isWorkspaceLoading() && !launcher.getDragController().isDragging()
                    && !launcher.isGestureFollowHandsMoving()) {
                if (launcher.getWorkspaceFollowHandsController() != null) {
                    WorkspaceFollowHandsController followHands = this.launcher.getWorkspaceFollowHandsController();
                    //应用列表视图回弹动画中，不update
                    if (followHands.isAllAppStateAnimRunning() || followHands.isWorkspaceFollowHandsAnimRunning()) {
                        Logger.logDebug("RecentDockHelper -- updateRecentDockAreaItems return cause of  \n" +
                                " allAppStateAnimRunning " + followHands.isAllAppStateAnimRunning() + "\n" +
                                " workspaceFollowHandsAnimRunning:" + followHands.isWorkspaceFollowHandsAnimRunning()
                        );
                        // Returning here keeps needUpdateRecentDockArea set, so a later call
                        // retries once the animation is over.
                        return;
                    }
                }
                CellLayout cellLayout = this.launcher.getRecentDockLayout();
                int size = 0;
                ArrayList<RecentDockInfo> newRecentDockInfoList = null;
                // When the dock is supported, a null copy means the list is locked mid-rebuild, so
                // the method returns with the flag still set. When it is not supported no copy is
                // taken and size stays 0, which clears any dock views below.
                if ((supportRecentDock(launcher)) && (newRecentDockInfoList = cloneRecentDockInfoList()) == null) {
                    Logger.logDebug("RecentDockHelper -- updateRecentDockAreaItems return cause of  cloneRecentDockInfoList is null");
                    return;
                }
                if (newRecentDockInfoList != null) {
                    size = newRecentDockInfoList.size();
                }
                if (size == 0) {
                    boolean isRecentDockAreaHasContent = this.launcher.getRecentDockContainer()
                            .getLayout().getShortcutsAndWidgets().hasRecentDockViews();
                    if (isRecentDockAreaHasContent) {
                        // 最近区域没有有效数据了，清除
                        cellLayout.removeAllRecentDockViews(true);
                    }
                    Logger.logDebug("RecentDockHelper -- updateRecentDockAreaItems isRecentDockAreaHasContent:" + isRecentDockAreaHasContent
                            + " newRecentDockInfoSize:" + size);
                } else {
                    // Rearrange is false only in landscape with the home screen visible and a
                    // launcher state other than NORMAL; in portrait it is always true.
                    boolean rearrange = !(launcher.getDeviceProfile().isLandscape()
                            && launcher.isHomeScreenVisible()
                            && launcher.getStateManager().getState() != LauncherState.NORMAL);
                    cellLayout.updateRecentDockViews(this.launcher, newRecentDockInfoList, rearrange);
                    Logger.logDebug("RecentDockHelper -- updateRecentDockAreaItems "
                            + " newRecentDockInfoSize:" + size + " rearrange:" + rearrange);
                    RecentDockGuide.showGuideChecked(this.launcher, false);
                }
                // 清除标识
                needUpdateRecentDockArea = false;
            } else {
                Logger.logDebug("RecentDockHelper -- updateRecentDockAreaItems return cause of  \n"
                        + " !launcher.isLauncherResumed()" + ":" + (this.launcher == null ? "launcher null" : !this.launcher.isLauncherResumed())
                        + "\n" + " !isNeedUpdateRecentDockArea():" + (!needUpdateRecentDockArea) + "\n" + " isRecentDockInfoListLocked:" + recentDockInfoListLocked + "\n"
                        + " or " + " isWorkspaceLoading():" + (this.launcher != null ? this.launcher.isWorkspaceLoading() : "false") + "\n"
                        + " or " + " isDragging():" + (this.launcher != null ? this.launcher.getDragController().isDragging() : "false") + "\n"
                        + " or " + "isGestureFollowHandsMoving" + this.launcher.isGestureFollowHandsMoving());
                RecentDockGuide.showGuide(this.launcher);
            }
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("RecentDockHelper -- updateRecentDockAreaItems error "
                    + " cause of ", e, "SampleHome");
        }
    }

    /**
     * Returns all cookie state to empty; -1 is the value hasLauncherCookieId treats as having no
     * id.
     */
    public void resetLauncherCookie() {
        this.launcherCookieId = -1;
        this.launcherCookieName = null;
        this.launcherCookie = null;
    }

    public int getLauncherCookieId() {
        return this.launcherCookieId;
    }

    /**
     * Reports whether the lock state of any shown dock item differs from the task1Valid/task2Valid
     * snapshot taken when the item was built. It re-runs isTaskValid against the current
     * TaskLockRepository, and a split group counts as changed when either of its tasks differs.
     */
    public boolean isRecentDockInfoChanged() {

        if (!supportRecentDock(launcher) || !RECENT_DOCK_ENABLED) {
            return false;
        }
        ArrayList<BubbleTextView> recentDockViewList = launcher.getRecentDockContainer().getLayout().getShortcutsAndWidgets().getAllRecentDockViews();
        // An empty dock has nothing to compare, so it counts as unchanged.
        if (recentDockViewList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < recentDockViewList.size(); i++) {
            BubbleTextView btv = recentDockViewList.get(i);
            if (btv == null) {
                continue;
            }
            // Dock views are expected to carry a RecentDockInfo tag; an item with no repository or
            // no task group counts as unchanged.
            RecentDockInfo dockInfo = (RecentDockInfo) btv.getTag();
            TaskLockRepository taskLockRepository = launcher.getTaskLockRepository();
            boolean infoChanged = false;
            if (taskLockRepository != null && dockInfo.taskGroup != null) {
                if (dockInfo.taskGroup.isSplit()) {
                    // 两个更新任何一个，就换掉
                    infoChanged = dockInfo.task1Valid != dockInfo.isTaskValid(taskLockRepository, dockInfo.taskGroup.task1)
                            || dockInfo.task2Valid != dockInfo.isTaskValid(taskLockRepository, dockInfo.taskGroup.task2);
                } else {
                    infoChanged = dockInfo.task1Valid != dockInfo.isTaskValid(taskLockRepository, dockInfo.taskGroup.task1);
                }
            }
            if (infoChanged) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null argument never matches, even when the stored name is also null.
     */
    public boolean isLauncherCookieNameMatch(String launcherCookieName2) {
        if (launcherCookieName2 == null) {
            return false;
        }
        return launcherCookieName2.equals(this.launcherCookieName);
    }

    public boolean hasLauncherCookieId() {
        return this.launcherCookieId != -1;
    }

    /**
     * Compares against the string stored by setLauncherCookie; a null cookie, a null launcher or a
     * launcher without a helper gives false.
     */
    public static boolean isLauncherCookieMatch(Launcher launcher, String extraCookie) {
        if (extraCookie == null || launcher == null) {
            return false;
        }
        RecentDockHelper recentDockHelper = launcher.getRecentDockHelper();
        if (launcher.getRecentDockHelper() == null) {
            return false;
        }
        return extraCookie.equals(recentDockHelper.launcherCookie);
    }

    /**
     * Takes effect only when the context is the Launcher activity itself and it has a helper; any
     * other context is ignored.
     */
    public static void setLauncherCookie(Context context, String extraCookie) {
        if (context instanceof Launcher) {
            Launcher launcher = (Launcher) context;
            if (launcher != null) {
                RecentDockHelper recentDockHelper = launcher.getRecentDockHelper();
                if (launcher.getRecentDockHelper() != null) {
                    recentDockHelper.launcherCookie = extraCookie;
                }
            }
        }
    }

    /**
     * Marks the refresh as pending before checking state, so when state is 1 and no update runs
     * here, the flag remains for a later updateRecentDockAreaItems call.
     */
    @MainThread
    public void refreshRecentDock() {
        markNeedUpdateRecentDockArea();
        if (this.state != 1) {
            this.state = 0;
            updateRecentDockAreaItems();
        }
    }


    /**
     * Setting recentDockInfoListLocked around the clears makes cloneRecentDockInfoList return null
     * meanwhile instead of copying a half-cleared list; nothing happens when both lists are
     * already empty.
     */
    @WorkerThread
    public static void clearGroupTasks() {
        if (groupTasks.size() > 0 || recentDockInfoList.size() > 0) {
            recentDockInfoListLocked = true;
            groupTasks.clear();
            recentDockInfoList.clear();
            recentDockInfoListLocked = false;
        }
    }


    /**
     * Decides whether a task group is kept out of the dock. A null group counts as ignored and a
     * split group never does; a single task is ignored when its base intent's component is in
     * ignoredComponents. Any exception is logged and gives false.
     */
    public static boolean isIgnoreTask(TaskGroup groupTask) {
        try {
            if (groupTask == null) {
                Log.e("RecentDockHelper --", "check isIgnoreTask return true " + "cause of groupTask is null");
                return true;
            } else if (groupTask.isSplit()) {
                return false;
            }
            initIgnoredComponents();

            if (ignoredComponents != null && ignoredComponents.size() != 0) {
                for (ComponentName ignoredComponent : ignoredComponents) {
                    if (ignoredComponent.equals(groupTask.task1.key.baseIntent.getComponent())) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            CommonUtils.logErrorWithTag("check isIgnoreTask error:", e, "RecentDockHelper --");
        }
        return false;
    }

    /**
     * Only sets the flag; the dock changes on the next updateRecentDockAreaItems call.
     */
    @MainThread
    public void markNeedUpdateRecentDockArea() {
        this.needUpdateRecentDockArea = true;
    }

    /**
     * Clears the dock views when conditions allow. When isSynchronously is true it first queues
     * loadRecentTasks(false) on the background pool, then handles the views without waiting for
     * that load.
     */
    public void removeAllRecentDockAreaItems(boolean removeChild, boolean isSynchronously) {
        try {
            if (isSynchronously) {
                loadRecentTasks(false);
            }
            // With no dock views there is nothing to remove, so the pending flag is dropped.
            if (!this.launcher.getRecentDockLayout().getShortcutsAndWidgets().hasRecentDockViews()) {
                this.needUpdateRecentDockArea = false;
                Logger.logDebug("RecentDockHelper -- removeAllRecentDockAreaItems "
                        + " clearGroupTaskList:" + isSynchronously
                        + "    setNeedUpdateRecentDockArea(false)");
                return;
            }
            // 只要被调用，并且最近区域有内容，就置
            this.needUpdateRecentDockArea = true;
            // Nothing is removed while paused (only when the dock is supported), loading, dragging
            // or following a gesture; the flag stays true so a later updateRecentDockAreaItems
            // call still runs.
            if ((!this.launcher.isLauncherResumed() && supportRecentDock(this.launcher))
                    || this.launcher.isWorkspaceLoading() || this.launcher.getDragController().isDragging()
                    || this.launcher.isGestureFollowHandsMoving()) {
                Logger.logDebug("RecentDockHelper -- removeAllRecentDockAreaItems return cause of  \n" +
                        " !launcher.isLauncherResumed()" + ":" + (this.launcher == null ? "launcher null" : !this.launcher.isLauncherResumed())
                        + " && supportRecentDock(mLauncher):" + supportRecentDock(this.launcher) + "\n" +
                        " or " + " isWorkspaceLoading():" + (this.launcher != null ? this.launcher.isWorkspaceLoading() : "false") + "\n" +
                        " or " + " isDragging():" + (this.launcher != null ? this.launcher.getDragController().isDragging() : "false") + "\n"
                        + " or " + "isGestureFollowHandsMoving" + this.launcher.isGestureFollowHandsMoving()
                );
            } else {
                if (this.launcher.getWorkspaceFollowHandsController() != null) {
                    WorkspaceFollowHandsController followHandsController = this.launcher.getWorkspaceFollowHandsController();
                    //应用列表视图回弹动画中，不remove
                    if (followHandsController.isAllAppStateAnimRunning()
                            || followHandsController.isWorkspaceFollowHandsAnimRunning()) {
                        Logger.logDebug("RecentDockHelper -- removeAllRecentDockAreaItems return cause of  \n" +
                                " allAppStateAnimRunning " + followHandsController.isAllAppStateAnimRunning() + "\n" +
                                " workspaceFollowHandsAnimRunning:" + followHandsController.isWorkspaceFollowHandsAnimRunning()
                        );
                        // Returns with the flag still true, as in the blocked case above.
                        return;
                    }
                }
                CellLayout cellLayout = this.launcher.getRecentDockLayout();
                Logger.logDebug("RecentDockHelper -- removeAllRecentDockAreaItems "
                        + " clearGroupTaskList:" + isSynchronously);
                // removeChild is passed straight to removeAllRecentDockViews; the flag is cleared
                // only after the removal.
                cellLayout.removeAllRecentDockViews(removeChild);
                this.needUpdateRecentDockArea = false;
            }
        } catch (Exception e) {
            Log.e("SampleHome", "RecentDockHelper -- removeAllRecentDockAreaItems(boolean clearGroupTaskList:" + isSynchronously + ") error  cause of " + e);
        }
    }


    /**
     * Rebuilds the static lists from a fresh task list on a worker thread. The input is copied
     * into groupTasks and reversed, then the first three groups become RecentDockInfo items with
     * thumbnails and lock flags. For example, input [A, B, C, D, E] becomes [E, D, C, B, A], and
     * the dock gets E, D and C at indices 0, 1 and 2. The lock flag is held for the whole rebuild.
     */
    @WorkerThread
    public void updateGroupTaskList(ArrayList<RecentTaskUtils.GroupTaskInfo> taskInfos) {
        recentDockInfoListLocked = true;
        groupTasks.clear();
        if (taskInfos != null && taskInfos.size() > 0) {
            groupTasks.addAll(taskInfos);
            Collections.reverse(groupTasks);
        }

        ArrayList<RecentDockInfo> newInfoList = new ArrayList<RecentDockInfo>();
        Iterator<RecentTaskUtils.GroupTaskInfo> iterator = groupTasks.iterator();
        while (iterator.hasNext()) {
            RecentTaskUtils.GroupTaskInfo taskInfo = iterator.next();
            TaskGroup taskGroup = taskInfo.getGroupTask();
            // Stops once three items are built; later groups are not examined.
            if (newInfoList.size() >= 3) {
                break;
            }
            RecentDockInfo dockInfoItem = new RecentDockInfo(taskGroup);
            // Thumbnails are read under the keys thumbnail1 and thumbnail2; a missing entry leaves
            // that bitmap null.
            HashMap<String, ThumbnailData> map = taskInfo.getThumbnails();
            ThumbnailData imageData1 = map.get("thumbnail1");
            ThumbnailData imageData2 = map.get("thumbnail2");
            dockInfoItem.thumbnail1 = imageData1 != null ? imageData1.thumbnail : null;
            dockInfoItem.thumbnail2 = imageData2 != null ? imageData2.thumbnail : null;
            TaskLockRepository taskLockRepository = launcher.getTaskLockRepository();
            // Lock flags come from isTaskValid for each task, and a null task gives false; without
            // the repository or a task group both flags are false.
            if (RECENT_DOCK_ENABLED && taskLockRepository != null && dockInfoItem.taskGroup != null) {
                dockInfoItem.task1Valid = dockInfoItem.isTaskValid(taskLockRepository, dockInfoItem.taskGroup.task1);
                dockInfoItem.task2Valid = dockInfoItem.isTaskValid(taskLockRepository, dockInfoItem.taskGroup.task2);
            } else {
                dockInfoItem.task1Valid = false;
                dockInfoItem.task2Valid = false;
            }
            newInfoList.add(dockInfoItem);
        }
        recentDockInfoList.clear();
        // newInfoList already holds at most three items, so the min only bounds the index; each
        // non-null item goes to RecentDockUtil.createRecentInfoIcon with its index i before it is
        // published.
        int max = Math.min(newInfoList.size(), 3);

        for (int i = 0; i < max; ++i) {
            RecentDockInfo dockInfo = newInfoList.get(i);
            if (dockInfo != null) {
                RecentDockUtil.createRecentInfoIcon(dockInfo, i);
                recentDockInfoList.add(dockInfo);
            }
        }
        recentDockInfoListLocked = false;
        StringBuilder sb = CommonUtils.newBuilderWithString(
                "RecentDockHelper -- updateGroupTaskList mRecentDockInfoList:");
        CommonUtils.logListSize(recentDockInfoList, sb);
    }

    /**
     * True when either static list still holds entries, which is also when clearGroupTasks has
     * work to do.
     */
    @WorkerThread
    public static boolean hasGroupTasks() {
        return groupTasks.size() > 0 || recentDockInfoList.size() > 0;
    }

    /**
     * Returns a two-level copy for the main thread: the list is cloned, then each RecentDockInfo
     * is cloned, so callers get new info objects that still share the same TaskGroup and bitmaps.
     * Returns null while the list is locked or if copying throws, which updateRecentDockAreaItems
     * treats as a reason to retry later.
     */
    public ArrayList<RecentDockInfo> cloneRecentDockInfoList() {
        try {
            ArrayList<RecentDockInfo> cloneList;
            if (recentDockInfoListLocked) {
                cloneList = null;
            } else {
                cloneList = (ArrayList) recentDockInfoList.clone();
            }
            if (cloneList == null) {
                return null;
            } else {
                ArrayList<RecentDockInfo> clones = new ArrayList<>();
                for (int i = 0; i < cloneList.size(); ++i) {
                    clones.add(cloneList.get(i).clone());
                }
                return clones;
            }
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("RecentDockHelper -- cloneRecentDockInfoList error:", e, "SampleHome");
        }
        return null;
    }

    /**
     * Registers both callbacks on the controller obtained from the application context;
     * removeRecentListListener passes the same instances so they can be removed again.
     */
    public void addRecentListListener() {
        try {
            RecentTasksController recentTaskController = RecentTasksController.INSTANCE.getInstance(launcher.getApplicationContext());
            recentTaskController.addThumbnailListener(recentTaskCallback);
            recentTaskController.addStackListener(taskStackListener);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("RecentDockHelper " + "--addRecentListListener error:", e, "SampleHome");
        }
    }

    public void removeRecentListListener() {
        try {
            RecentTasksController recentTaskController = RecentTasksController.INSTANCE.getInstance(launcher.getApplicationContext());
            recentTaskController.removeThumbnailListener(recentTaskCallback);
            recentTaskController.removeStackListener(taskStackListener);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("RecentDockHelper " +
                    "--removeRecentListListener error:", e, "SampleHome");
        }
    }

    /**
     * Posts a RecentTasksLoadRunnable on the background thread pool and returns at once; nothing
     * is queued when the model is null.
     */
    public void loadRecentTasks(final boolean fetchGroupTasksAgain) {
        if (launcher != null && launcher.getModel() != null) {
            LauncherModel model = launcher.getModel();
            RecentTasksLoadRunnable runnable = new RecentTasksLoadRunnable(model, fetchGroupTasksAgain);
            BackgroundExecutor.THREAD_POOL.execute(runnable);
        }
    }

    /**
     * Asks the model to start a recent task list request unless the model is missing or the user
     * is locked, in which case it only logs. A negative request id is logged as a failed request.
     */
    public void requestRecentTasksList(String scene) {
        if (launcher != null && launcher.getModel() != null) {
            if (!ItelUtils.isUserLocked(launcher)) {
                CommonUtils.logDebugWithString("RecentDockHelper -- requestRecentTasksList scene:", scene);

                int requestId = launcher.getModel().startRequestRecentTaskList();
                if (requestId < 0) {
                    Logger.logError("RecentDockHelper -- requestRecentTasksList"
                            + " scene:" + scene
                            + " request Fail . requestId = " + requestId);
                }
                return;
            }
        }
        Logger.logDebug(CommonUtils.newBuilderThreeStrings("RecentDockHelper -- requestRecentTasksList(scene:",
                scene, ") will not startRequestRecentTaskList . cause of "
                        + "mLauncher null is ")
                .append(launcher == null ? "true" :
                        CommonUtils.newBuilderWithString("false "
                                        + ",mLauncher.getModel() == null is")
                                .append(launcher.getModel() == null).toString())
                .append(" or isUserLocked").toString()
        );
    }

    /**
     * Launches the task behind a tapped dock item. A single-task group tapped directly starts from
     * its first task's base intent, with the view's screen bounds as source bounds. Split groups,
     * hover items and items without a task group go through RecentTaskUtils.launchTaskWrapper
     * instead.
     */
    public void startRecentDockInfoActivity(View v, boolean isHoverItem) {
        Launcher launcher = this.launcher;
        if (launcher != null && v != null && v.getTag() != null && v.getTag() instanceof RecentDockInfo) {
            Object tag = v.getTag();
            RecentDockInfo dockInfo = (RecentDockInfo) tag;
            TaskGroup taskGroup = dockInfo.taskGroup;
            Intent intent = null;
            if (taskGroup != null && !taskGroup.isSplit() && !isHoverItem) {
                Task task = dockInfo.getTask(true);
                if (task != null) {
                    Task.TaskKey key = task.key;
                    if (key != null) {
                        intent = key.baseIntent;
                    }
                }
                if (intent == null) {
                    Logger.logError("RecentDockHelper -- RecentDockUtil: startRecentDockInfoActivity return cause of intent null");
                    return;
                }
                // Source bounds are the view's on-screen rectangle: a view at (100, 200) sized 80
                // by 90 gives Rect(100, 200, 180, 290).
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                intent.setSourceBounds(new Rect(location[0], location[1],
                        location[0] + v.getWidth(), location[1] + v.getHeight()));
                try {
                    // The RecentDockInfo itself is passed as the item tag for the launch.
                    launcher.startActivitySafely(v, intent, tag);
                } catch (Exception e) {
                    CommonUtils.logErrorException("RecentDockHelper -- RecentDockUtil: startRecentDockInfoActivity():startActivitySafely error :",
                            e);
                }
            } else {
                try {
                    RecentTaskUtils.launchTaskWrapper(launcher, v, taskGroup, null);
                } catch (Exception e) {
                    CommonUtils.logErrorException("RecentDockHelper -- RecentDockUtil: launchTaskWrapper() error :", e);
                }
            }
        } else {
            Logger.logError(CommonUtils.newBuilderWithString("RecentDockHelper -- RecentDockUtil: startRecentDockInfoActivity return cause of view null is ")
                    .append(v == null).append("  or getTag is null or not RecentDockInfo ").toString());
        }
    }

    public boolean isNeedUpdateRecentDockArea() {
        return this.needUpdateRecentDockArea;
    }

    public boolean isUpdatePending() {
        return this.updatePending;
    }

    /**
     * Set to true by the task stack listener when the launcher is not resumed.
     */
    public void setUpdatePending(boolean updatePending) {
        this.updatePending = updatePending;
    }
}
