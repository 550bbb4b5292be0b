/*
 * A recents task shortcut that launches the task view's task with options and reports the result
 * through ShortcutSuccessConsumer. Clicks are debounced to one per second. It is unavailable in
 * the recents activity, for non-system users, in driving mode, without multi-window support, when
 * the tranthunderback_enable setting is not 1, or when the activity is already in multi-window
 * mode. It is also unavailable for three-layout packages, in child mode, and when the task's
 * package or top activity's package is on the small-window black list.
 */
package com.android.quickstep.src.com.transsion

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.annotation.DrawableRes
import com.android.launcher3.AbstractFloatingView
import com.android.launcher3.Utilities
import com.android.launcher3.util.LazyHolder
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.RecentsActivity
import com.android.quickstep.src.com.android.quickstep.RecentTasksController
import com.android.quickstep.src.com.android.quickstep.RecentsAnimationHelper
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker
import com.transsion.itel.launcher.R
import app.launcher.util.SystemPropertyUtils
import app.launcher.util.isAndroidUpsideDownCake
import app.launcher.util.isSystemUser

class TranMultiWindowShortcut(@DrawableRes iconRes: Int, disableIconRess: Int) : TranShortcut(R.id.task_lock, iconRes, disableIconRess) {
    private val  handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var lastClickTime: Long = 0
    val clickIntervalMS = 1000L
    /**
     * Any open floating view is closed before the debounce check, so even an ignored click
     * dismisses it.
     */
    override fun createClickAction(): (View) -> Unit  = {
        AbstractFloatingView.getTopOpenView(taskView.getmActivity())?.close(true)
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore repeated clicks within the click interval
        if (currentTimeMillis - lastClickTime > clickIntervalMS) {
            // Example: a click at 1500 ms after one at 1000 ms is dropped, since 500 is not above
            // 1000. lastClickTime is updated before the availability check, so an unavailable
            // click still starts a new interval.
            lastClickTime = currentTimeMillis
            if (isAvailable()) {
                val taskKey = task?.key
                val taskId = taskKey?.id ?: -1
                // The task id falls back to -1 when the task or key is null. This early exit is
                // skipped whenever isAndroidUpsideDownCake is true.
                if (FrameworkInvoker.isTaskInMultiWindow(taskId) && !isAndroidUpsideDownCake) {
                    val recentsView = taskView.recentsView
                    recentsView?.exitRecents()
                }
                // Exiting recents after a successful launch is left to ShortcutSuccessConsumer,
                // which also reports a failed launch.
                taskView.launchTaskWithOptions(ShortcutSuccessConsumer(this), false, true)
            }
        }

    }

    public override fun isAvailable(): Boolean {
        if (activity is RecentsActivity) {
            // Setting the disabled icon to -1 here makes bind skip the button entirely in
            // RecentsActivity.
            setVisibilityOverride(-1)
            return false
        }
        if (!isSystemUser(activity)) {
            return false
        }
        // The setting defaults to 1 when absent, so only an explicit other value disables the
        // shortcut.
        return if (RecentsAnimationHelper.isInDrivingMode(taskView)) {
            false
        } else if (!Utilities.isMultiWindowSupported()
            || Settings.Global.getInt(activity.contentResolver, "tranthunderback_enable", 1) != 1
            || activity.deviceProfile.isMultiWindowMode
        ) {
            false
        } else {
            val threeLayout = task?.key?.let {
                RecentTasksController.INSTANCE.get(activity).deviceConfig.isThreeLayout(packageName, it.userId)
            }
            // threeLayout is null when the task or its key is null, and the !! then throws.
            if (threeLayout!!) {
                return false
            }
            if (SystemPropertyUtils.getInt("sys.child_mode_open", 0) != 0) {
                return false
            }
            val controllerHolder: LazyHolder<RecentTasksController> = RecentTasksController.INSTANCE
            // Both the task's package and its top activity's package are checked against the same
            // black list, and a null package name is looked up as it is.
            if (controllerHolder.get(activity).smallWindowBlackList.contains(packageName))
                return false
            return !controllerHolder.get(activity).smallWindowBlackList.contains(topActivityPackage)
        }
    }
}
