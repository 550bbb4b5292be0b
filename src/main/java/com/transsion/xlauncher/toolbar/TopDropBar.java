/*
 * Toolbar container that slides in when a drag starts in multi-select mode and slides out at drag
 * end, and it hosts the CreateDropTarget found at inflation. setup must supply the launcher before
 * the view is attached, because onAttachedToWindow uses it to register the bar and the target with
 * the drag controller. On notched devices the target is removed instead. The accepted flag keeps
 * repeated drag starts from animating the bar again until onDragEnd resets it.
 */
package com.transsion.xlauncher.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.launcher.util.ItelUtils;

import com.android.launcher3.DragController;
import com.android.launcher3.DragSource;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteUtils;

public class TopDropBar extends LinearLayout implements DragController.DragListener, LightnessProvider {

    /**
     * Set once a drag start has shown the bar, and cleared in onDragEnd.
     */
    private boolean accepted = false;
    private ImageDropTarget dropTarget;
    private Launcher launcher;

    public TopDropBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopDropBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMovingStart() {
    }

    @Override
    public void onLightnessChanged() {
        // Lightness changes are passed through to the hosted target.
        dropTarget.onLightnessChanged();
    }

    @Override
    public void onDragEnd() {
        Logger.logInfo("TopDropBar ... onDragEnd..!");
        // Scale mode uses the six-argument overload of animateDropBar.
        if (launcher.isScaleMode()) {
            LauncherAnimUtils.animateDropBar(this, launcher, true, false, true, false);
        } else {
            LauncherAnimUtils.animateDropBar(this, launcher, true, false, true);
        }
        ImageView backgroundImage = (ImageView) findViewById(R.id.create_bg);
        // Clears the background that onDragStart placed on the create image.
        backgroundImage.setBackground(null);

        accepted = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DragController dragController = launcher.getDragController();
        // The bar and the target are registered only on devices without a notch; on notched
        // devices the target is removed from the drag controller.
        if (!ItelUtils.hasNotch(launcher)) {
            dragController.addDragListener(this);
            dragController.addDragListener(dropTarget);
            dragController.addDropTarget(dropTarget);

            ImageView backgroundImage = (ImageView) findViewById(R.id.create_bg);
            // Hands the target the background image that its onDragEnter and resetSelection use.
            dropTarget.setBackgroundImage(backgroundImage);

            dropTarget.onLightnessChanged();
        } else {
            dragController.removeDropTarget(dropTarget);
        }
    }

    public void setDeleteDropTargetImage(ItemInfo info) {
        PaletteUtils.logDebug("setDeleteDropTargetImage ..");
    }

    public void setup(Launcher launcher) {
        this.launcher = launcher;
        dropTarget.setLauncher(launcher);
    }

    @Override
    protected void onFinishInflate() {
        // The view with id create_drop must be a CreateDropTarget, or this cast fails.
        dropTarget = (CreateDropTarget) findViewById(R.id.create_drop);
        super.onFinishInflate();
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {

        if (!accepted) {
            boolean topbarEnable = false;
            // In multi-window mode accepted stays false, so the next drag start checks again.
            if (launcher.isInMultiWindowMode()) {
                Logger.logDebug("TopDropBar--isInMultiWindowMode do not acceptDrop source!");
            } else if (launcher.getMultiChoiceController().isMultiSelectMode()) {
                accepted = true;
                Logger.logInfo("TopDropBar--acceptDrop source:" + source + ",info:" + info);
                topbarEnable = true;
            }
            if (topbarEnable) {
                LauncherAnimUtils.animateDropBar(this, launcher, true, true, true);
                ImageView backgroundImage = (ImageView) findViewById(R.id.create_bg);
                backgroundImage.setBackgroundResource(R.drawable.x_info_top_bar_anim);
            }
        }
    }
}
