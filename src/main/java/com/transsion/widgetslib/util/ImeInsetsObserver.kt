/*
 * Watches the soft keyboard insets of one view on API 30 and up. The constructor records
 * orientation and an offset and posts a read of the measured height; observeImeInsets then
 * installs an animation callback that tracks whether the keyboard is mid-animation and an insets
 * listener that reports visibility to the caller's block.
 */
package com.transsion.widgetslib.util

import android.os.Build
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

import lib.core.util.log.LogUtil

@RequiresApi(Build.VERSION_CODES.R)
class ImeInsetsObserver(
    val view: View?,
) {
    /**
     * Stays 0 until the posted updateWindowHeight runs.
     */
    var mWindowHeight = 0
    private var orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT
    var mOffset: Int
    var mIsSoftInputStatusInChanging = false

    init {
        // Posted so the height is read after measuring; it runs after init finishes.
        view?.post { updateWindowHeight(view) }
        // Read once, so the portrait check below keeps the construction-time orientation.
        orientation = view?.context?.resources?.configuration?.orientation
            ?: android.content.res.Configuration.ORIENTATION_PORTRAIT
        // mWindowHeight is still 0 here, so any non-null view gets half the screen height: 2400
        // gives 1200.
        mOffset = if (view != null && mWindowHeight <= DensityUtils.getScreenHeight(view.context) / 2) DensityUtils.getScreenHeight(view.context) / 2 else 0
    }

    fun observeImeInsets(
        block: (Boolean) -> Unit,
    ) {
        // With a null view nothing is registered and block never runs.
        view?.apply {
            ViewCompat.setWindowInsetsAnimationCallback(this, object :
                WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>,
                ): WindowInsetsCompat {
                    for (anim in runningAnimations) {
                        // Only animations whose mask is exactly the IME type match.
                        if (anim.typeMask == android.view.WindowInsets.Type.ime()) {
                            val visible = insets.isVisible(
                                android.view.WindowInsets.Type.ime()
                            )
                            val imeInset =
                                insets.getInsets(android.view.WindowInsets.Type.ime())
                            // This stays true until anim.interpolatedFraction reports exactly 1F.
                            mIsSoftInputStatusInChanging = 1F != anim.interpolatedFraction
                            LogUtil.e(
                                null,
                                "setOnApplyWindowInsetsListener ime progress = ${anim.interpolatedFraction} visible = $visible " +
                                        "imeInset.bottom = ${imeInset.bottom} mOffset = $mOffset  windowHeight = $mWindowHeight"
                            )
                        }
                    }
                    // Insets pass through unconsumed.
                    return insets
                }
            })
            // Replaces any listener already on the view; insets are returned unchanged.
            setOnApplyWindowInsetsListener { v, insets ->
                val ime = insets.getInsets(android.view.WindowInsets.Type.ime())
                val visible = insets.isVisible(android.view.WindowInsets.Type.ime())
                if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    // In landscape block is never called.
                    block(visible)
                }
                LogUtil.e(
                    null,
                    "setOnApplyWindowInsetsListener: ime visible = $visible ime = $ime " +
                            "${context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT}" +
                            " windowHeight = $mWindowHeight"
                )
                insets
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun updateWindowHeight(view: View) {
        mWindowHeight = view.measuredHeight
    }
}
