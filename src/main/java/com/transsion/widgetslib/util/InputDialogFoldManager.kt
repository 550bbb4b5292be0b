/*
 * Creates and drives an InputDialogFoldEngine for a dialog window. mRequireHungStatus must be true
 * before attachWindow, where the engine is created; the lifecycle methods forward to it, each
 * re-checking isFoldEnabled.
 */
package com.transsion.widgetslib.util

import android.content.Context
import android.view.Window

class InputDialogFoldManager {
    var mRequireHungStatus = false
    private var context: Context? = null
    private var foldEngine: InputDialogFoldEngine? = null

    fun attachWindow(window: Window) {
        context = window.context
        if (isFoldEnabled()) {
            foldEngine = InputDialogFoldEngine(window)
        }
    }

    fun onResume() {
        if (isFoldEnabled()) {
            foldEngine?.onShow()
        }
    }

    fun onPause() {
        if (isFoldEnabled()) {
            foldEngine?.unregisterLayoutListener()
        }
    }

    fun onDestroy() {
        if (isFoldEnabled()) {
            foldEngine?.release()
        }
    }

    fun isFoldEnabled(): Boolean {
        // False before attachWindow sets the context.
        return context?.let {
            DensityUtils.getFoldFeature(it) != null && DensityUtils.isFoldDevice && mRequireHungStatus && DensityUtils.isHungEnabled
        } ?: false
    }
}
