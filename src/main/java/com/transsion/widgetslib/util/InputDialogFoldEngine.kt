/*
 * Lifts a dialog window above the soft keyboard while a phone is folded half open with a
 * horizontal hinge, a posture in which the window stops fitting IME insets. Fold state is first
 * read by reflection in onShow, then kept current by WindowInfoTracker updates, which are posted
 * to the main looper and rewrite the shared isFolded flag. IME visibility callbacks from
 * ImeInsetsObserver then animate attributes.y toward the observer's offset or back to 0. onShow
 * must run to register the lifecycle and layout listeners, a stopped activity pauses that work,
 * and release tears it down. Every step that goes through withWindow is skipped once the window
 * has been collected.
 */
package com.transsion.widgetslib.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.view.Window
import android.view.WindowInsets
import androidx.annotation.RequiresApi
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.transsion.widgetslib.view.motion.MotionInterpolator
import lib.core.util.log.LogUtil
import java.lang.ref.WeakReference

@RequiresApi(Build.VERSION_CODES.R)
class InputDialogFoldEngine(window: Window) : EmptyActivityLifecycleCallbacks() {
    /**
     * Held weakly so the engine does not keep the dialog window alive.
     */
    private val windowRef = WeakReference(window)
    private val mainHandler = Handler(window.context.mainLooper)

    private val inputManager: ImeInsetsObserver by lazy {
        ImeInsetsObserver(windowRef.get()?.decorView)
    }

    /**
     * Kept so that an animation of the same kind is not restarted while running, and so that
     * cancelAnimators can stop either one.
     */
    private var adaptAnimator: ValueAnimator? = null
    private var revertAnimator: ValueAnimator? = null
    /**
     * True only in tabletop posture; written by detectFoldState and by layout updates.
     */
    private var isFolded = false
    /**
     * Set while the host activity is stopped, which blocks keyboard-driven moves.
     */
    private var parentStopped = false

    private val windowInfoTracker: WindowInfoTrackerCallbackAdapter by lazy {
        val context = window.context
        val windowInfoTracker = WindowInfoTracker.getOrCreate(context)
        WindowInfoTrackerCallbackAdapter(windowInfoTracker)
    }

    /**
     * Forces the lazy observer at construction; a visible keyboard triggers adaptPosition and a
     * hidden one triggers revertBack, but only on a folded, single-window phone whose activity is
     * running.
     */
    init {
        inputManager.observeImeInsets { visible ->
            withWindow {
                LogUtil.log(null, "isPhoneHungOnStatus = $isFolded mParentStopped = $parentStopped")
                if (!isFolded || DensityUtils.isPad(context) || DensityUtils.getActivity(context).isInMultiWindowMode || parentStopped) {
                    return@withWindow
                }
                if (visible) adaptPosition() else revertBack()
            }

        }
    }

    // Layout changes arrive off the main thread; the posture is re-evaluated on the main looper.
    private val layoutInfoConsumer = Consumer<WindowLayoutInfo> { layoutInfo ->
        mainHandler.post {
            // Only the first display feature is checked; if it is not a FoldingFeature, isFolded
            // keeps its previous value.
            val foldingFeature = layoutInfo.displayFeatures.firstOrNull()
            if (foldingFeature is FoldingFeature) {
                LogUtil.log(null, " FoldingFeature = isTableTopPosture state = ${foldingFeature.state} orientation = ${foldingFeature.orientation}")
                isFolded = if (foldingFeature.state == FoldingFeature.State.HALF_OPENED && foldingFeature.orientation == FoldingFeature.Orientation.HORIZONTAL) {
                    LogUtil.log(null, " FoldingFeature = isTableTopPosture")
                    true
                } else {
                    LogUtil.log(null, "FoldingFeature = else")
                    false
                }
                withWindow {
                    val windowInset = decorView.let { ViewCompat.getRootWindowInsets(it) }
                    // Without root insets yet, nothing more is done for this update.
                    windowInset ?: return@withWindow
                    val visible = windowInset.isVisible(WindowInsetsCompat.Type.ime())
                    // Back on the inset path, any manual move is cancelled and IME fitting is
                    // restored with y reset to 0; the bit check keeps repeated updates from
                    // re-applying the params.
                    if (shouldUseImeInsets(this)) {
                        cancelAnimators()
                        if (attributes.fitInsetsTypes and WindowInsets.Type.ime()==0){
                            attributes.fitInsetsTypes = attributes.fitInsetsTypes or WindowInsets.Type.ime()
                            attributes.y=0
                            attributes = attributes
                        }
                    } else {
                        // Leaving the inset path clears the IME bit. If the keyboard is showing, y
                        // first jumps to half of DensityUtils.getScreenHeight, e.g. 1200 for 2400.
                        if (attributes.fitInsetsTypes and WindowInsets.Type.ime()>0){
                            attributes.fitInsetsTypes = attributes.fitInsetsTypes.and(WindowInsets.Type.ime().inv())
                            if (visible)attributes.y=DensityUtils.getScreenHeight(context)/2
                            attributes = attributes
                        }
                    }
                    LogUtil.log(null, "WindowInsets.Type.ime().inv() = ${WindowInsets.Type.ime().inv()} attributes.fitInsetsTypes = ${attributes.fitInsetsTypes} attributesTemp.y = ${attributes.y} visible = $visible")
                    if (shouldUseImeInsets(this)) return@withWindow
                    // Animates only when the observer reports a positive offset, the keyboard is
                    // visible and it is not mid-transition.
                    if (inputManager.mOffset > 0 && visible && !inputManager.mIsSoftInputStatusInChanging) {
                        adaptPosition()
                    }

                }
            }
        }
    }

    /**
     * Animates y from its current value to the observer's offset over 250 ms, e.g. 1200 to 600.
     * Nothing happens if an adapt run is active or y already equals the offset.
     */
    private fun adaptPosition() {
        if (adaptAnimator?.isRunning == true) return
        withWindow {
            if (attributes.y == inputManager.mOffset) return@withWindow
            LogUtil.log(
                null,
                "adaptPosition: mBuilder.dialog.getWindow().getAttributes().width = ${attributes.height} y = ${attributes.y}  mOffset = ${inputManager.mOffset} windowHeight = ${inputManager.mWindowHeight}"
            )
            adaptAnimator = ValueAnimator.ofInt(attributes.y, inputManager.mOffset)
            adaptAnimator?.apply {
                duration = 250
                interpolator = MotionInterpolator()
                // Each frame runs through withWindow, so frames after the window is collected do
                // nothing.
                addUpdateListener { withWindow(AdaptPositionWindowUpdate(this)) }
                start()
            }
        }
    }

    /**
     * Animates y back to 0 over 300 ms, skipping the call if a revert is running or y is already
     * 0.
     */
    private fun revertBack() {
        if (revertAnimator?.isRunning == true) return
        withWindow {
            if (attributes.y == 0) return@withWindow
            revertAnimator = ValueAnimator.ofInt(attributes.y, 0)
            revertAnimator?.apply {
                duration = 300
                interpolator = MotionInterpolator()
                addUpdateListener { withWindow(RevertBackWindowUpdate(this)) }
                start()
            }
        }
    }

    /**
     * Only running animators are cancelled; the references stay, so a later call can start fresh
     * ones.
     */
    private fun cancelAnimators() {
        if (adaptAnimator?.isRunning == true) {
            adaptAnimator?.cancel()
        }
        if (revertAnimator?.isRunning == true) {
            revertAnimator?.cancel()
        }
    }

    // The window fits the IME insets itself unless the device is folded half open in portrait on a single-window phone.
    private fun shouldUseImeInsets(window: Window): Boolean {
        return !isFolded || DensityUtils.isPad(window.context) || DensityUtils.getActivity(window.context)
            .isInMultiWindowMode || window.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Runs the block with the window as receiver, or skips it silently when the reference is
     * cleared.
     */
    private fun withWindow(function: Window.() -> Unit) {
        windowRef.get()?.function()
    }

    // Reads the current fold state through the vendor FoldableDeviceManager, if the device provides it.
    private fun detectFoldState(window: Window) {
        // Only class and method lookup failures reset isFolded to false; other exceptions from
        // reflective access or invocation reach the caller.
        try {
            val clazz = Class.forName("com.transsion.flamboyant.FoldableDeviceManager")
            val instanceMethod = clazz.getMethod("get", Context::class.java)
            val currentStateMethod = clazz.getMethod("getCurrentFoldState")

            val finalValue = clazz.getField("STATE_HALF_OPEN")
            finalValue.isAccessible = true
            val stateHalfOpenFinalValue = finalValue.get(null)
            currentStateMethod.isAccessible = true

            val activityTemp = DensityUtils.getActivity(window.context)
            val o = instanceMethod.invoke(null, activityTemp)
            val currentState = currentStateMethod.invoke(o)
            LogUtil.log(null, "stateHalfOpenFinalValue = $stateHalfOpenFinalValue currentState = $currentState")
            // Kotlin == uses equals, so boxed state values compare by value.
            isFolded = currentState == stateHalfOpenFinalValue
        } catch (e: ClassNotFoundException) {
            isFolded = false
        } catch (e: NoSuchMethodError) {
            isFolded = false
        } catch (e: NoSuchMethodException) {
            isFolded = false
        }
    }

    /**
     * Clears the stop flag and re-registers layout updates. Removing the listener first prevents a
     * second registration of the same consumer.
     */
    override fun onActivityStarted(activity: Activity) {
        LogUtil.log(null, "onActivityStarted")
        parentStopped = false
        withWindow {
            val activity=DensityUtils.getActivity(getContext())
            activity?.let {
                windowInfoTracker.removeWindowLayoutInfoListener(layoutInfoConsumer)
                // The executor runs callbacks inline on the tracker's thread, which is why the
                // consumer posts to the main handler.
                windowInfoTracker.addWindowLayoutInfoListener(it, {r->r.run() },layoutInfoConsumer)
            }
        }
    }

    /**
     * Stops layout updates and blocks IME-driven moves until onActivityStarted.
     */
    override fun onActivityStopped(activity: Activity) {
        LogUtil.log(null, "onActivityStopped:")
        parentStopped = true
        unregisterLayoutListener()
    }

     /**
      * The fold state is detected before the inset decision, so the window starts in the right
      * mode. This step only adds the IME bit and never clears it.
      */
     fun onShow() {
        LogUtil.log(null, "onShow: ")
        withWindow {
            detectFoldState(this)
            attributes.fitInsetsTypes =
                attributes.fitInsetsTypes or if (shouldUseImeInsets(this)) WindowInsets.Type.ime() else 0
            LogUtil.log(null, "fitInsetsTypes = ${attributes.fitInsetsTypes}")
            // Lifecycle callbacks are what let a stopped or restarted host activity pause and
            // resume this engine.
            DensityUtils.getActivity(context).registerActivityLifecycleCallbacks(this@InputDialogFoldEngine)
        }
        withWindow {
            val activity=DensityUtils.getActivity(getContext())
            activity?.let {
                windowInfoTracker.removeWindowLayoutInfoListener(layoutInfoConsumer)
                windowInfoTracker.addWindowLayoutInfoListener(it,{r->r.run() },layoutInfoConsumer)
            }
        }
    }

    /**
     * Reading windowInfoTracker creates it if it has not been built yet.
     */
    fun unregisterLayoutListener() {
        windowInfoTracker?.removeWindowLayoutInfoListener(layoutInfoConsumer)
    }

    /**
     * Stops animations and layout updates, then unregisters the lifecycle callbacks if the window
     * still exists.
     */
    fun release() {
        cancelAnimators()
        unregisterLayoutListener()
        withWindow {
            DensityUtils.getActivity(getContext()).unregisterActivityLifecycleCallbacks(this@InputDialogFoldEngine)
        }
    }
}
