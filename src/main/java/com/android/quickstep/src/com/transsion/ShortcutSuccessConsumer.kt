/*
 * Receives the result of a multi-window launch. On failure it shows the launch failure on the task
 * view. On success it exits recents, unless remote animation support is enabled.
 */
package com.android.quickstep.src.com.transsion

import app.config.LauncherFlags
import java.util.function.Consumer

class ShortcutSuccessConsumer(val shortcut: TranMultiWindowShortcut) : Consumer<Boolean> {

    override fun accept(success: Boolean) {
        if (!success) {
            shortcut.taskView.showLaunchFailure("TaskShortcut")
            return
        }
        if(LauncherFlags.remoteAnimSupport){
            return
        }
        shortcut.taskView.recentsView?.exitRecents()
    }
}
