/*
 * Base class for a recents task shortcut button identified by a view id. bind stores the activity
 * and task view, then, if the shortcut is available or has a disabled icon, attaches the click
 * action from createClickAction and sets the normal or disabled icon tinted white. The task,
 * package and top-activity properties read the task view on every access, so they need bind to
 * have run first.
 */
package com.android.quickstep.src.com.transsion

import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.android.launcher3.BaseDraggingActivity
import com.android.launcher3.util.TaskShortcut
import com.android.quickstep.src.com.android.quickstep.views.TaskView
import com.android.systemui.shared.recents.model.Task

abstract class TranShortcut(
     @IdRes  val id: Int,
    @DrawableRes private var iconRes: Int,
    @DrawableRes private var disableIconRes: Int
    ) {

    lateinit var activity: BaseDraggingActivity

    lateinit var  taskView: TaskView

    lateinit var  orientationHandler: TaskShortcut

    val packageName: String?
        get() = task?.key?.packageName

    val task: Task?
        get() = taskView.getTask()

    val topActivityPackage: String?
        get() = taskView.getTask()?.topActivity?.packageName

    fun setVisibilityOverride(disableIconRes: Int) {
        this.disableIconRes = disableIconRes

    }
    abstract fun createClickAction(): (View) -> Unit

    open fun bind(activity: BaseDraggingActivity, taskView: TaskView, orientationHandler: TaskShortcut?){
        this.activity = activity
        this.taskView = taskView
        // A null handler keeps the one set by an earlier bind; if none was ever set, reading
        // orientationHandler throws.
        if(orientationHandler!=null){
            this.orientationHandler = orientationHandler
        }
        // With a disabled icon of -1, an unavailable shortcut is skipped entirely and the button
        // keeps whatever listener and icon it already had.
        if (!isAvailable() && disableIconRes == -1) {
            return
        }
        // The view with this id must be an ImageButton, or the casts below throw.
        val imageButton: View = taskView.findViewById(id)
        val action = createClickAction()
        // The listener is attached even when the shortcut is unavailable, so the click action has
        // to check availability itself, as TranMultiWindowShortcut does.
        imageButton.setOnClickListener(ClickActionListener(action))
        if (isAvailable()) {
            (imageButton as ImageButton).setImageResource(iconRes)
        } else {
            (imageButton as ImageButton).setImageResource(disableIconRes)
        }
        (imageButton as ImageButton).setColorFilter(Color.WHITE)

    }
    open fun  isAvailable(): Boolean = false
}
