/*
 * Describes one dock item built from a recent TaskGroup, either a single task or a split pair,
 * with a bitmap and a lock flag for each task filled in by RecentDockHelper. The constructor works
 * out once whether task1 is the primary side of a split, and getTask, getThumbnail and isTaskReady
 * use that to map first and second onto task1 and task2. The matching helpers compare groups and
 * task keys by their base-intent component names, not by task ids.
 */
package com.transsion.xlauncher.recentdock;

import android.content.ComponentName;
import android.graphics.Bitmap;

import com.android.launcher3.PalmStoreItemInfo;
import com.android.quickstep.src.com.android.quickstep.util.TaskGroup;
import com.android.quickstep.src.com.transsion.reflect.TaskLockRepository;
import com.android.systemui.shared.recents.model.Task;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;

public class RecentDockInfo extends PalmStoreItemInfo {
    protected TaskGroup taskGroup = null;
    protected Bitmap groupThumbnail;
    protected Bitmap thumbnail1;
    protected Bitmap thumbnail2;
    /**
     * Filled by RecentDockHelper.updateGroupTaskList from isTaskValid; isRecentDockInfoChanged
     * compares them with freshly computed values.
     */
    protected boolean task1Valid = false;
    protected boolean task2Valid = false;

    public int position = 0;
    public boolean selected = false;

    /**
     * Whether task1 is the primary side; fixed at construction and used by getTask, getThumbnail
     * and isTaskReady.
     */
    protected boolean isPrimaryFirst;

    /**
     * groupTask must be non-null. For a split with task1 id 7, task2 id 9 and splitBounds.index 9,
     * isPrimaryFirst is false and the primary side is task2; a single task short-circuits before
     * task1 is read.
     */
    public RecentDockInfo(TaskGroup groupTask) {
        this.taskGroup = groupTask;
        this.isPrimaryFirst = !groupTask.isSplit()
                || groupTask.splitBounds == null
                || groupTask.splitBounds.index == groupTask.task1.key.id;
    }



    /**
     * Two groups match when both are split or both are single and their component names agree side
     * by side, primary with primary and secondary with secondary, so a split pair stored in
     * swapped order still matches. Null input or an exception gives false.
     */
    public static boolean isGroupTaskSame(TaskGroup first, TaskGroup second) {
        if (first != null && second != null) {
            try {
                if (second.isSplit() != first.isSplit()) {
                    return false;
                }
                ComponentName secondName = getTaskComponentName(second, true);
                ComponentName firstName = getTaskComponentName(first, true);
                if (secondName == null || !secondName.equals(firstName)) {
                    return false;
                }
                if (second.isSplit()) {
                    secondName = getTaskComponentName(second, false);
                    firstName = getTaskComponentName(first, false);
                    return secondName != null && secondName.equals(firstName);
                }
                return true;
            } catch (Exception e) {
                CommonUtils.logErrorException("ItemInfoDebug" +
                        "isGroupTaskSame error:", e);
            }
        }
        return false;
    }

    /**
     * Uses the same primary rule as the constructor; primary=false on a single task still returns
     * task1's component. Any exception along the chain is logged and gives null.
     */
    private static ComponentName getTaskComponentName(TaskGroup groupTask, boolean primary) {
        try {
            if (groupTask.isSplit()) {
                boolean primaryFirst = groupTask.splitBounds == null
                        || groupTask.splitBounds.index == groupTask.task1.key.id;
                if (primary) {
                    return primaryFirst ? groupTask.task1.key.baseIntent.getComponent() :
                            groupTask.task2.key.baseIntent.getComponent();
                } else {
                    return primaryFirst ? groupTask.task2.key.baseIntent.getComponent() :
                            groupTask.task1.key.baseIntent.getComponent();
                }
            }
            return groupTask.task1.key.baseIntent.getComponent();
        } catch (Exception e) {
            CommonUtils.logErrorException("ItemInfoDebug getTaskComponentName error:", e);
            return null;
        }
    }

    public Bitmap getGroupThumbnail() {
        return this.groupThumbnail;
    }

    @Override
    protected RecentDockInfo clone() {
        // Building from the same TaskGroup recomputes isPrimaryFirst; bitmaps are shared, not
        // copied, and selected is not carried over, so a clone starts unselected.
        RecentDockInfo dockInfo = new RecentDockInfo(this.taskGroup);
        dockInfo.thumbnail1 = this.thumbnail1;
        dockInfo.thumbnail2 = this.thumbnail2;
        dockInfo.task1Valid = this.task1Valid;
        dockInfo.task2Valid = this.task2Valid;
        dockInfo.position = this.position;
        dockInfo.groupThumbnail = this.groupThumbnail;
        dockInfo.title = this.title;
        dockInfo.copyFrom(this);
        return dockInfo;
    }

    /**
     * First maps to the primary task of a split; a single task returns task1 for either argument.
     */
    public Task getTask(boolean isFirstTask) {
        if (taskGroup == null) {
            return null;
        }
        if(isFirstTask) {
            if(taskGroup.isSplit()) {
                return isPrimaryFirst ? taskGroup.task1 : taskGroup.task2;
            } else {
                return taskGroup.task1;
            }
        } else {
            if(taskGroup.isSplit()) {
                return isPrimaryFirst ? taskGroup.task2 : taskGroup.task1;
            }
        }
        // not split: only the first task
        return taskGroup.task1;
    }

    /**
     * Counts non-null tasks: 0 with no group or no tasks, 1 when either task is null, otherwise 2.
     */
    public int getTaskCount() {
        if (this.taskGroup == null || (this.taskGroup.task1 == null && this.taskGroup.task2 == null)) {
            return 0;
        }
        return (this.taskGroup.task1 == null || this.taskGroup.task2 == null)?1:2;
    }

    /**
     * Same mapping as getTask, applied to thumbnail1 and thumbnail2.
     */
    public Bitmap getThumbnail(boolean isFirstTask) {
        if (taskGroup == null) {
            return null;
        }
        if(isFirstTask) {
            if(taskGroup.isSplit()) {
                return isPrimaryFirst ? thumbnail1 : thumbnail2;
            }
            return thumbnail1;
        } else {
            if(taskGroup.isSplit()) {
                return isPrimaryFirst ? thumbnail2 : thumbnail1;
            }
        }
        // not split: only the first thumbnail
        return thumbnail1;
    }

    /**
     * Matches by component only: true when the key's base-intent component equals the primary
     * component or, for a split, the secondary one. A key without a component is logged and gives
     * false.
     */
    public boolean containsTaskKey(Task.TaskKey targetKey) {
        if (this.taskGroup == null || targetKey == null) {
            return false;
        }
        boolean result = false;
        ComponentName componentName = targetKey.baseIntent == null ? null : targetKey.baseIntent.getComponent();
        if(componentName == null) {
            Logger.logDebug("ItemInfoDebug " +
                    "isContainsTaskKey return false cause of taskKey ComponentName is null");
            return false;
        }
        if(componentName.equals(getTaskComponentName(taskGroup, true))) {
            result = true;
        } else {
            if(taskGroup.isSplit()) {
                result =  componentName.equals(getTaskComponentName(taskGroup, false));
            }
        }
        return result;
    }

    /**
     * True only when the repository finds a package for the task and reports it as blurred; a null
     * task or a null package gives false.
     */
    public boolean isTaskValid(TaskLockRepository repository, Task task) {
        boolean result = false;
        if(task == null) {
            return false;
        }
        String pkg = repository.getPackageName(task);
        if(pkg != null && repository.isBlurred(pkg)) {
            result = true;
        }
        return result;
    }

    /**
     * Always false when the dock is disabled; otherwise returns the stored flag for the requested
     * side through the primary mapping, and task1Valid for a single task.
     */
    public boolean isTaskReady(boolean isFirst) {
        if(!RecentDockHelper.RECENT_DOCK_ENABLED) {
            return false;
        }
        if(this.taskGroup != null) {
            if (this.taskGroup.isSplit()) {
                if(isFirst) {
                    return isPrimaryFirst ? task1Valid : task2Valid;
                }
                return isPrimaryFirst ? task2Valid : task1Valid;
            } else {
                return task1Valid;
            }
        }
        return false;
    }
}
