/*
 * Base view for toolbar drop targets. At drag start it decides whether to accept and shows or
 * hides its parent to match, and it highlights a companion background image while a drag hovers.
 * On drop it animates each dragged view into its icon and then calls the subclass's onDropped. The
 * launcher and background image must be injected through setLauncher and setBackgroundImage before
 * drag events arrive, because the handlers use them directly.
 */
package com.transsion.xlauncher.toolbar;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.android.launcher3.DragController;
import com.android.launcher3.DragLayer;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.LauncherAnimUtils;
import com.transsion.xlauncher.base.PaletteImageView;

import java.util.List;

public abstract class ImageDropTarget extends PaletteImageView implements DropTarget, DragController.DragListener {

    protected Launcher launcher;
    private ImageView backgroundImage;
    /**
     * Set in onDragStart, cleared in onDragEnd, and reported by isDropEnabled.
     */
    protected boolean acceptingDrop;
    /**
     * The last image or background set; its intrinsic size gives the icon bounds in onDrop.
     */
    protected Drawable drawable;
    /**
     * Cancelled whenever the selection changes, so a running animation cannot override the new
     * state.
     */
    AnimatorSet animator = LauncherAnimUtils.createAnimatorSet();

    public ImageDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageDropTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect rect) {
        // The view's own hit rect supplies the size; its position is replaced below.
        super.getHitRect(rect);
        if (getVisibility() == GONE) {
            // Reject any drag events if the drop target is gone
            rect.set(0, 0, 0, 0);
        } else {
            // Position of this view within the drag layer
            int[] mTempLoc = new int[2];
            launcher.getDragLayer().getLocationInDragLayer(this, mTempLoc);

            // Enlarge the hit area so that drops are easier to accept
            rect.offsetTo(mTempLoc[0], mTempLoc[1]);
            // For example, with a 100x50 view the area grows 120 px to the left, 120 px to the
            // right and 40 px downward, while the top stays put.
            rect.left = (int) (rect.left - getWidth() * 1.2f);
            rect.right = (int) (getWidth() * 1.2f + rect.right);
            rect.bottom = (int) (getHeight() * 0.8f + rect.bottom);
        }
    }

    @Override
    public boolean acceptDrop(List<DropTarget.DragObject> dropTargets) {
        // Only the first object decides for the whole list, so an empty list throws.
        DropTarget.DragObject dragObject = dropTargets.get(0);
        return acceptDrop(dragObject.dragSource, dragObject.dragInfo);
    }

    @Override
    public void onDragEnd() {
        acceptingDrop = false;
    }

    @Override
    public void onDragStart(DragSource dragSource, Object info, int dragAction) {
        // The parent's visibility follows acceptance, so the whole bar collapses for drags this
        // target rejects.
        acceptingDrop = acceptDrop(dragSource, info);
        ((ViewGroup) getParent()).setVisibility(acceptingDrop ? VISIBLE : GONE);
        // Clears any highlight left over from a previous drag.
        resetSelection();
    }

    protected abstract boolean acceptDrop(DragSource dragSource, Object info);

    @Override
    public void onDragEnter(List<DropTarget.DragObject> dragObjects) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        // backgroundImage must already be set by setBackgroundImage, or this dereferences null.
        backgroundImage.setVisibility(VISIBLE);
        backgroundImage.setSelected(true);
        setSelected(true);
    }

    @Override
    public void onDragExit(List<DropTarget.DragObject> dragObjects) {
        resetSelection();
    }

    protected void resetSelection() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        backgroundImage.setSelected(false);
        setSelected(false);
    }

    @Override
    public void onDrop(List<DropTarget.DragObject> dragObject) {

        Workspace workspace = launcher.getWorkspace();
        if (workspace.hasExtraEmptyScreen()) {
            workspace.removeEmptyScreen();
        }
        for (final DropTarget.DragObject dragInfo : dragObject) {
            // Each drag view is tagged with its own item info before it animates.
            dragInfo.dragView.setTag(dragInfo.dragInfo);
            DragLayer dragLayer = launcher.getDragLayer();
            // Determine the drag view bounds
            final Rect dragViewBounds = new Rect();
            dragLayer.getViewRect(dragInfo.dragView, dragViewBounds);

            // Determine the icon bounds
            int width = drawable.getIntrinsicWidth();
            // The drawable must be set, as it is through onFinishInflate in CreateDropTarget.
            int height = drawable.getIntrinsicHeight();

            int dragWidth = dragInfo.dragView.getMeasuredWidth();
            int dragHeight = dragInfo.dragView.getMeasuredHeight();

            DragLayer toolbar = launcher.getDragLayer();
            Rect toDropRect = new Rect();
            toolbar.getViewRect(this, toDropRect);
            // The icon sits at the left padding, centred vertically; for example, a view 80 px
            // tall with a 48 px icon puts its top 16 px down.
            final int iconLeft = toDropRect.left + getPaddingLeft();
            final int iconTop = toDropRect.top + (getMeasuredHeight() - height) / 2;
            toDropRect.set(iconLeft, iconTop, iconLeft + width, iconTop + height);

            // This shifts the target so the dragged view's centre lands on the icon's centre. For
            // example, a 120 px drag view and a 48 px icon give an offset of -36, and toScale
            // becomes 48/120 = 0.4 when the view bounds are 120 px wide.
            int xOffset = -(dragWidth - width) / 2;
            int yOffset = -(dragHeight - height) / 2;
            toDropRect.offset(xOffset, yOffset);
            // Create an animation to the drop target.
            float toScale = (float) toDropRect.width() / dragViewBounds.width();
            final Runnable onAnimationCompleteRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each view's animation ends by calling onDropped with the full list, so a
                    // drop of n objects calls it n times.
                    ImageDropTarget.this.onDropped(dragObject);
                    launcher.exitSpringLoadedDragModeDelayed(true, 0, null);
                }
            };
            dragLayer.animateView(
                    dragInfo.dragView, dragViewBounds, toDropRect, toScale, 1f, 1f, 0.1f, 0.1f, 285,
                    new DecelerateInterpolator(2), new LinearInterpolator(), onAnimationCompleteRunnable,
                    0, null);

        }
    }

    abstract void onDropped(List<DropTarget.DragObject> dragObject);

    /**
     * Package-private, and TopDropBar.setup calls it.
     */
    void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean isDropEnabled() {
        return acceptingDrop;
    }

    public void setBackgroundImage(ImageView backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * The colour argument is ignored.
     */
    public void setImageDrawable(Drawable drawable, int color) {
        setImageDrawable(drawable);
    }

    @Override
    public void setBackground(Drawable background) {
        // Both this override and the one below record the drawable, so onDrop sizes against
        // whichever was set last.
        drawable = background;
        super.setBackground(background);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        super.setImageDrawable(drawable);
    }

    @Override
    public void prepareAccessibilityDrop() {
    }

    @Override
    public void onDragOver(List<DropTarget.DragObject> dragObjects) {
    }
}
