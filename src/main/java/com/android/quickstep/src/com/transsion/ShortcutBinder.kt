/*
 * Binds the shortcut buttons of a recents task view. bindShortcuts picks a system-row and a
 * bottom-row array of TranShortcut depending on whether multi-window is supported. It binds each
 * shortcut to the task view once per split position option and wraps it in a ShortcutHolder that
 * records the button view, availability and row. Binding needs the context to resolve to a
 * BaseDraggingActivity and the task view to have a recents view.
 */
package com.android.quickstep.src.com.transsion

import android.content.Context
import android.view.View
import com.android.launcher3.BaseActivity
import com.android.launcher3.BaseDraggingActivity
import com.android.launcher3.Utilities
import com.android.launcher3.util.SystemTrace
import com.android.launcher3.util.TaskShortcut
import com.android.quickstep.src.com.android.quickstep.views.TaskView
import com.transsion.itel.launcher.R
import app.config.DeviceUtils

class ShortcutBinder(private val context: Context, private val taskView: TaskView) {

    /**
     * Each bind call reassigns activity and taskView and replaces orientationHandler, so the last
     * split option is the one kept. Availability is read for the holder after all binds have run.
     */
    private fun bindShortcut(
        activity: BaseDraggingActivity,
        orientationHandler: List<TaskShortcut>,
        shortcut: TranShortcut,
        where: Int
    ): ShortcutHolder {

        orientationHandler.forEach {
            shortcut.bind(activity, taskView, it)
        }
        val shortcutView: View = taskView.findViewById(shortcut.id)
        val isAvailable = shortcut.isAvailable()
        return ShortcutHolder(shortcutView, shortcut, isAvailable, where)
    }

    fun bindShortcuts() {
        // Both branches supply the same bottom row; only the system row differs, with the
        // multi-window shortcut in place of the lock shortcut.
        val (sysShortcut, bottomShortcut) = if (Utilities.isMultiWindowSupported()) {
            Pair(supplySysShortcuts2(), supplyBottomShortcuts2())
        } else {
            Pair(supplySysShortcuts(), supplyBottomShortcuts1())
        }
        val activity: BaseDraggingActivity =
            BaseActivity.fromContext(context) as BaseDraggingActivity
        // The same flag guards beginTrace and endNativeTrace, so the two are always called as a
        // pair.
        val traceMark1 = DeviceUtils.enabledByDefault
        if (traceMark1) {
            SystemTrace.beginTrace("TMC#bind#map")
        }
        val orientationHandler: List<TaskShortcut> = let {
            val recentsView = taskView.getRecentsView()
            // The !! throws if the task view has no recents view.
            recentsView!!.pagedOrientationHandler.getSplitPositionOptions(recentsView.orientationDeviceProfile)
        }
        val sysShortcutHolder = ArrayList<ShortcutHolder>(sysShortcut.size)
        val bottomShortcutHolder = ArrayList<ShortcutHolder>(bottomShortcut.size)
        sysShortcut.forEach {
            sysShortcutHolder.add(bindShortcut(activity, orientationHandler, it, 0))
        }
        bottomShortcut.forEach {
            bottomShortcutHolder.add(bindShortcut(activity, orientationHandler, it, 1))
        }
        if (traceMark1) {
            SystemTrace.endNativeTrace()
        }

    }

    /**
     * where is 0 for system-row shortcuts and 1 for bottom-row ones, as passed by bindShortcuts.
     */
    class ShortcutHolder(
        val view: View,
        val shortcut: TranShortcut,
        val isAvailable: Boolean,
        val where: Int
    )

    /**
     * A disabled icon of -1 makes TranShortcut.bind leave the button untouched whenever the
     * shortcut is unavailable.
     */
    companion object {
        private fun supplySysShortcuts2(): Array<TranShortcut> {
            return arrayOf(
                SplitScreenShortcut(R.drawable.recent_ic_h_task_tran_split, -1),
                TranMultiWindowShortcut(R.drawable.recent_ic_h_task_tran_multi_window, -1)
            )
        }

        private fun supplyBottomShortcuts2(): Array<TranShortcut> {
            return arrayOf(
                AppInfoShortcut(R.drawable.recent_ic_h_task_info, -1),
                PinShortcut(R.drawable.recent_ic_h_task_pin, -1)
            )
        }


        private fun supplySysShortcuts(): Array<TranShortcut> {
            return arrayOf(
                SplitScreenShortcut(R.drawable.recent_ic_h_task_tran_split, -1),
                LockShortcut(R.drawable.recent_ic_h_task_locker, -1)
            )

        }

        private fun supplyBottomShortcuts1(): Array<TranShortcut> {

            return arrayOf(
                AppInfoShortcut(R.drawable.recent_ic_h_task_info, -1),
                PinShortcut(R.drawable.recent_ic_h_task_pin, -1)
            )
        }

    }


}
