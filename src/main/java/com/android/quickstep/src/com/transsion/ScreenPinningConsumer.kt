/*
 * Handles the result of a pin shortcut's task launch. On success it starts screen pinning for the
 * task id through AccessibilityBridge, does nothing when the task or key is null, and logs any
 * exception instead of throwing. On failure it shows the launch failure on the task view.
 */
package com.android.quickstep.src.com.transsion

import android.util.Log
import com.android.quickstep.src.com.android.quickstep.AccessibilityBridge
import java.util.function.Consumer

class ScreenPinningConsumer (shortcut: PinShortcut) : Consumer<Boolean> {
    private val shortcut: PinShortcut = shortcut
    override fun accept(success: Boolean) {
        if (success) {
            runCatching {
                shortcut.task?.key?.id?.let { AccessibilityBridge.INSTANCE.get(shortcut.activity).startScreenPinning(it) }
            }.onFailure {
               Log.w("TaskShortcut", "Failed to start screen pinning:", it)
            }
        } else {
            shortcut.taskView.showLaunchFailure("TaskShortcut")
        }
    }
}
