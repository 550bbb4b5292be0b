/*
 * Overlays a folder icon on the drag layer and animates it from one measured size and position to
 * another. A caller measures startState, then calls attachToDragLayer, then sets folderIcon and
 * folderInfo, and then calls startAnimation. startAnimation measures endState, adds its preview on
 * top and runs a single progress animator, optionally played with the close animation of an open
 * popup. Real folders use ViewPreviewState (a cropped preview image plus a name label) driven by
 * FolderResizeAnimator. Virtual folders use ImagePreviewState (a whole-icon capture) driven by
 * FolderIconScaleAnimator. cleanup removes the overlay and shows the real icon again.
 */
package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragLayer;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.anim.Interpolators;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.popup.FloatingView;
import com.transsion.xlauncher.popup.PopupContainer;

import app.util.CommonUtils;

import java.util.concurrent.atomic.AtomicInteger;

/*
 * Animates a folder icon's preview between a captured start and end state.
 */
public class ResizeFolderAnimView extends FrameLayout {
    /**
     * Shared by every instance; captureIcon binds it to a bitmap only for the length of one draw.
     */
    private static Canvas scratchCanvas = new Canvas();

    public static final Interpolator ZOOM_INTERPOLATOR = new PathInterpolator(0.25f,0f,0f,1f);

    /**
     * Cubic Bezier easing curves that run from (0,0) to (1,1), each set by two control points.
     */
    public static final Interpolator FOLDER_INTERPOLATOR = new PathInterpolator(0.25f,0f,0f,1f);
    public static final Interpolator PREVIEW_INTERPOLATOR = new PathInterpolator(0.2f,0f,0.1f,1f);

    public static final Interpolator ALPHA_INTERPOLATOR = new PathInterpolator(0.25f,0f,0f,1f);
    /**
     * Non-null from startAnimation until cancelAnimation or cleanup; isAnimating reads it.
     */
    private AnimatorSet runningAnimator;

    Launcher launcher;

    // icon image
    AnimState startState, endState;
    /**
     * Inflated only for real folders; stays null for virtual ones.
     */
    BubbleTextView folderNameView = null;

    /**
     * Sets the timing of the expand-out phase: compact has no delay and lasts 200 ms, otherwise a
     * 100 ms delay and 250 ms.
     */
    private boolean isCompact = true;
    /**
     * Fixed at construction; it decides which state type is created and which update listener
     * runs.
     */
    private boolean isVirtualFolder = false;

    //In order to get the icon of folder and scale it
    FolderIcon folderIcon = null;
    /**
     * startAnimation needs both this and folderIcon set before it can measure endState, and
     * cleanup of an attached view dereferences folderIcon.
     */
    FolderInfo folderInfo = null;

    /**
     * Set by attachToDragLayer and cleared by cleanup; it stops startAnimation from running on a
     * detached view and stops the overlay from being removed twice.
     */
    private boolean isAttached = false;

    /**
     * Both states are created empty and of the same kind; they carry real data only after measure
     * is called.
     */
    public ResizeFolderAnimView(@NonNull Launcher launcher, boolean isVirtualFolder, boolean isCompact) {
        super(launcher);
        this.launcher = launcher;
        this.isVirtualFolder = isVirtualFolder;
        this.isCompact = isCompact;
        if (isVirtualFolder) {
            this.startState = new ImagePreviewState(launcher);
            this.endState = new ImagePreviewState(launcher);
        } else {
            // attachToRoot is false, so the label gets FrameLayout params from this view without
            // being added yet; startAnimation casts those params and adds the label later.
            this.folderNameView = (BubbleTextView) LayoutInflater.from(this.getContext()).inflate(R.layout.resize_folder_anim_view_name, this, false);
            this.startState = new ViewPreviewState(launcher);
            this.endState = new ViewPreviewState(launcher);
        }
    }

    /**
     * The counter's value is added to both bitmap dimensions and passed to Workspace.drawDragView;
     * with 0, a 100x120 icon gives a 100x120 ARGB_8888 bitmap.
     */
    public static Bitmap captureIcon(FolderIcon folderIcon, AtomicInteger whichPerson) {
        int i = whichPerson.get();
        Bitmap bitmap = Bitmap.createBitmap(folderIcon.getWidth() + i, folderIcon.getHeight() + i, Bitmap.Config.ARGB_8888);
        scratchCanvas.setBitmap(bitmap);
        Workspace.drawDragView(folderIcon, false, scratchCanvas, i);
        // Unbinding the bitmap keeps the static canvas from holding a reference to it between
        // calls.
        scratchCanvas.setBitmap(null);
        return bitmap;
    }

    /**
     * The real icon is made visible before the overlay is detached, so it is not left hidden.
     */
    final void cleanup() {
        if (this.isAttached) {
            this.folderIcon.setVisibility(View.VISIBLE);
            launcher.getDragLayer().removeView(this);
            removeAllViews();
            this.isAttached = false;
        }

        // Dropping the listeners keeps later animator callbacks from reaching this view after it
        // is torn down.
        if (this.runningAnimator != null) {
            this.runningAnimator.setDuration(0);
            this.runningAnimator.removeAllListeners();
            this.runningAnimator = null;
        }

        FolderUtils.clearResizeFolderAnimView();
    }

    /**
     * With an animator present, its duration is cut to zero and it is cancelled or ended so it
     * jumps to its final state; with none, the view is cleaned up directly.
     */
    public void cancelAnimation() {
        if (this.runningAnimator != null) {
            this.runningAnimator.setDuration(0);
            if (this.runningAnimator.isRunning()) {
                this.runningAnimator.cancel();
            } else {
                this.runningAnimator.end();
            }
            // The field is read again because cancel and end fire listener callbacks
            // synchronously, before this line runs.
            if (null != this.runningAnimator) {
                this.runningAnimator.removeAllListeners();
            }
            this.runningAnimator = null;
        } else {
            cleanup();
        }

    }

    public boolean isAnimating() {
        return this.runningAnimator != null && this.runningAnimator.isRunning();
    }

    /**
     * Requires startState to be measured already, since its previewImage is added here.
     */
    public void attachToDragLayer() {

        DragLayer.LayoutParams lp;
        // A virtual preview carries its drag-layer location in its margins, so this container
        // spans the whole drag layer.
        if (isVirtualFolder) {
            addView(((ImagePreviewState) startState).previewImage);
            lp = new DragLayer.LayoutParams(launcher.getDragLayer().getWidth(), launcher.getDragLayer().getHeight());
        } else {
            // For a real folder the container is the icon's size and is moved by translation,
            // while its children are placed by the preview rect inside the icon.
            ViewPreviewState startPreview = (ViewPreviewState) startState;
            addView(startPreview.previewImage);
            // in order to scale view; and keep position
            lp = new DragLayer.LayoutParams((int) (startPreview.iconWidth), (int) (startPreview.iconHeight));
            setTranslationX(startPreview.location[0]);
            setTranslationY(startPreview.location[1]);
        }
        // Tells the drag layer to place this child from its params instead of by its normal
        // layout.
        lp.customPosition = true;
        launcher.getDragLayer().addView(this, lp);
        isAttached = true;
    }

    public void startAnimation(boolean isUpdateStartPreview) {

        // Returns without effect when attachToDragLayer has not run or cleanup has already run.
        if (!this.isAttached) return;

        // Only this branch measures endState, adds the end preview and hides the real icon; with
        // false, the states already present are animated.
        if (isUpdateStartPreview) {

            if (this.folderIcon != null && this.folderInfo != null) {
                this.folderIcon = folderIcon;
                this.folderInfo = folderInfo;

                endState.measure(folderIcon, folderInfo);
            }
            if (isVirtualFolder) {
                ImagePreviewState end = (ImagePreviewState) endState;

                end.previewImage.setAlpha(0f);
                addView(end.previewImage);
            } else {

                ViewPreviewState start = (ViewPreviewState) startState;
                ViewPreviewState end = (ViewPreviewState) endState;

                // The end preview starts at exactly the start preview's rect and is fully
                // transparent, so adding it changes nothing visible at first.
                int leftPosition = start.previewRect.left;
                int topPosition = start.previewRect.top;
                int width = start.previewRect.width();
                int height = start.previewRect.height();

                FrameLayout.MarginLayoutParams pl = (MarginLayoutParams) end.previewImage.getLayoutParams();
                pl.leftMargin = leftPosition;
                pl.topMargin = topPosition;
                pl.width = width;
                pl.height = height;

                end.previewImage.setLayoutParams(pl);

                end.previewImage.setAlpha(0.0f);
                addView(end.previewImage);

                // The label copies the end label's padding, height, text size, colour and
                // horizontal bounds, and starts transparent; it is hidden when the icon has no
                // name view.
                if (this.folderNameView != null) {
                    if (this.folderIcon != null) {
                        if (end.folderName == null) {
                            folderNameView.setVisibility(View.GONE);
                        } else {
                            folderNameView.setText(folderInfo.title);
                            folderNameView.setCompoundDrawablePadding(end.folderName.getCompoundDrawablePadding());
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) folderNameView.getLayoutParams();
                            layoutParams.height = end.folderName.getHeight();
                            layoutParams.leftMargin = folderIcon.getPaddingLeft();
                            layoutParams.rightMargin = folderIcon.getPaddingRight();
                            folderNameView.setLayoutParams(layoutParams);
                            folderNameView.refreshTextLayout();
                            folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, end.folderName.getTextSize());
                            folderNameView.setTextColor(end.folderName.getTextColors());
                            PaletteControls.getInstance(getContext()).applyTextShadow(folderNameView, false);
                            folderNameView.setLeft(end.folderName.getLeft());
                            folderNameView.setRight(end.folderName.getRight());
                            folderNameView.setAlpha(0.0f);
                        }
                    }
                    addView(folderNameView);
                }

            }
            // The real icon stays hidden while the overlay stands in for it; cleanup makes it
            // visible again.
            this.folderIcon.setVisibility(View.INVISIBLE);
        }

        // When the topmost floating view is a PopupContainer, its geometry is fed to the update
        // listener and its close animation plays in the same set.
        FloatingView floatingView = FloatingView.getTopOpenView(launcher);
        PopupContainer pop = floatingView instanceof PopupContainer ? (PopupContainer) floatingView : null;
        ValueAnimator valueAnimator = null;
        if (!isVirtualFolder) {

            ViewPreviewState start = (ViewPreviewState) startState;
            ViewPreviewState end = (ViewPreviewState) endState;
            long fadeOutDuration = getResources().getInteger(R.integer.config_deepShortcutCloseScaleShortDuration);
            int expoutdelay = 0;
            int expoutduration = 0;

            float poistionX = 1.0f;
            float poistionY = 1.0f;
            float popworkScaleX = 1.0f;
            float popworkScaleY = 1.0f;
            float popWidth = 0.0f;
            float popHeight = 0.0f;
            // With a popup open, the pivot fractions become 0.5, and its unscaled size is its
            // current size divided by its scale, with 0 used when the scale is 0. For example, a
            // width of 300 at scale 0.5 gives 600.
            if (pop != null) {
                poistionX = 0.5f;
                poistionY = 0.5f;
                popworkScaleX = pop.getScaleX();
                popworkScaleY = pop.getScaleY();
                popWidth = popworkScaleX == 0f ? 0 : (pop.getWidth() / popworkScaleX);
                popHeight = popworkScaleY == 0f ? 0 : (pop.getHeight() / popworkScaleY);
            }
            float rawStartX = (float) start.location[0];
            float rawEndX = (float) end.location[0];
            float rawStartY = (float) start.location[1];
            float rawEndY = (float) end.location[1];
            // The ratio of end size to start size: an icon going from 100 to 150 wide gives 1.5.
            // The AnimState default of 1 keeps this finite for a state that was never measured.
            float rawStartScaleX = (end.iconWidth) / (start.iconWidth);
            float rawStartScaleY = (end.iconHeight) / (start.iconHeight);

            // offsets and scale of the preview rect inside the icon
            float rawStartPaddingLeft = start.previewRect.left;
            // The preview rect's offset inside the icon, given separately for the start and end
            // states.
            float rawStartPaddingTop = start.previewRect.top;
            float rawEndPaddingLeft = end.previewRect.left;
            float rawEndPaddingTop = end.previewRect.top;
            // The cast to float stops integer division; a preview going from 80 to 120 wide gives
            // 1.5.
            float rawEndPreviewScaleX = (float) end.previewRect.width() / start.previewRect.width();
            float rawEndPreviewScaleY = (float) end.previewRect.height() / start.previewRect.height();
            // In non-compact mode the expand-out phase ends at 350 ms (100 + 250), both well
            // within the 550 ms run.
            if (isCompact) {
                expoutdelay = 0;
                expoutduration = 200;
            } else {
                expoutdelay = 100;
                expoutduration = 350 - expoutdelay;
            }

            // One progress value from 0 to 1 drives every property; the listener maps it onto
            // positions, scales and alphas.
            valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(550);
            valueAnimator.setInterpolator(Interpolators.DEFAULT);
            // The animator is handed to its own update listener through this final copy.
            final ValueAnimator finalValueAnimator = valueAnimator;
            valueAnimator.addUpdateListener(new FolderResizeAnimator(this, rawStartX, rawEndX,
                    rawStartY, rawEndY, rawStartScaleX, rawStartScaleY,
                    popworkScaleX, poistionX, fadeOutDuration, popworkScaleY,
                    poistionY, rawStartPaddingLeft, rawEndPaddingLeft,
                    rawStartPaddingTop, rawEndPaddingTop,
                    rawEndPreviewScaleX, rawEndPreviewScaleY,
                    expoutdelay, expoutduration, start, end, pop,
                    popWidth, popHeight, finalValueAnimator));

        } else {
            ImagePreviewState startState1 = (ImagePreviewState) startState;
            ImagePreviewState endState1 = (ImagePreviewState) endState;

            // Virtual folders run for 600 ms, and the listener receives three 300 values with both
            // image states.
            int duration = 600;
            valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(duration);
            valueAnimator.setInterpolator(Interpolators.DEFAULT);
            valueAnimator.addUpdateListener(new FolderIconScaleAnimator(this, 300, 300, 300, startState1, endState1));
        }
        Animator popCloseAnimator = null;
        if (pop != null) {
            // The popup's close animator is asked for with arguments that differ by folder kind.
            popCloseAnimator = pop.getCloseAnimator(isVirtualFolder, !isVirtualFolder);
        }

        // playTogether starts the popup close at the same moment as the resize.
        runningAnimator = AnimatorFactory.createAnimatorSet();
        if (popCloseAnimator != null) {
            runningAnimator.playTogether(valueAnimator, popCloseAnimator);
        } else {
            runningAnimator.play(valueAnimator);
        }
        // The listener is added before start, so it gets the start callback as well.
        this.runningAnimator.addListener(new ResizeAnimListener(this));
        this.runningAnimator.start();
    }

    /**
     * Does nothing when folderIcon has not been set.
     */
    public void setWaitForFolderIconUpdate() {
        if (folderIcon != null) {
            folderIcon.setIsWaitForUpdate(true);
            folderIcon.invalidate();
        }
    }

    /**
     * Size and drag-layer location of a folder icon. Until measure runs, it defaults to 1x1 at
     * (0,0).
     */
    class AnimState {
        float iconWidth = 1f;
        float iconHeight = 1f;
        int[] location = new int[2];

        Launcher launcher;

        public AnimState(Launcher launcher) {
            this.launcher = launcher;
        }

        public void measure(FolderIcon folderIcon, FolderInfo folderInfo) {
            boolean deleteIcon = folderInfo.deleteIcon && true;
            iconWidth = folderIcon.getMeasuredWidth();
            iconHeight = folderIcon.getMeasuredHeight();


            // Fills location with the icon's pixel offset relative to the drag layer.
            launcher.getDragLayer().getLocationInDragLayer(folderIcon, location);

            // keep the x position within a single workspace page
            int pageWidth = (launcher.getWorkspace().getWidth() + launcher.getDeviceProfile().pageSpacing);
            // The page stride is the workspace width plus page spacing. With 1080 + 40 = 1120, an
            // x of 2300 becomes 60. Java's % keeps the sign of a negative x.
            location[0] = location[0] % pageWidth;
        }
    }

    /**
     * Adds the icon's preview rect, an image cropped to that rect, and the icon's name label.
     */
    class ViewPreviewState extends AnimState {
        Rect previewRect = new Rect(0, 0, 0, 0);

        TextView folderName;
        ImageView previewImage;

        public ViewPreviewState(Launcher launcher) {
            super(launcher);
        }


        @Override
        public void measure(FolderIcon folderIcon, FolderInfo folderInfo) {
            super.measure(folderIcon, folderInfo);

            // Local coordinates of the preview area inside the icon, also used to place
            // previewImage.
            previewRect = folderIcon.getPreviewRect();

            Interpolator interpolator = ResizeFolderAnimView.ZOOM_INTERPOLATOR;

            Bitmap bitmap = null;
            try {
                // Renders the whole icon with no extra padding before cropping.
                bitmap = PopupContainer.createViewBitmap(folderIcon, new AtomicInteger(0));

                // crop the bitmap to the preview rect
                if (bitmap != null) {
                    Rect startClip = folderIcon.getPreviewRect();
                    // The crop is taken only when the rect is non-empty and fits inside the
                    // bitmap; otherwise the whole icon bitmap is shown and stretched into the rect
                    // by FIT_XY. For example, a rect of (10,5,90,85) on a 100x120 bitmap gives an
                    // 80x80 crop.
                    if (startClip != null && startClip.width() != 0 && startClip.height() != 0 && startClip.right <= bitmap.getWidth() && startClip.bottom <= bitmap.getHeight()) {

                        int startClipWidth = startClip.width();
                        int startClipHeight = startClip.height();

                        bitmap = Bitmap.createBitmap(bitmap, startClip.left, startClip.top, startClipWidth, startClipHeight, null, false);
                    }
                }
            } catch (Exception e) {
                // After a failure the ImageView is still created, just with no bitmap, so later
                // addView calls have a view to add.
                CommonUtils.logErrorWithTag(" createFolderContentBitmap error:", e, "ResizeFolderAnimView");
                bitmap = null;
            }

            previewImage = new ImageView(ResizeFolderAnimView.this.launcher);
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            previewImage.setImageBitmap(bitmap);
            // The margins and size place the image over the preview rect inside the icon-sized
            // container.
            LayoutParams pl = new FrameLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
            pl.leftMargin = previewRect.left;
            pl.topMargin = previewRect.top;
            pl.width = previewRect.width();
            pl.height = previewRect.height();
            previewImage.setLayoutParams(pl);
            // May be null; startAnimation hides the label in that case.
            folderName = folderIcon.getFolderName();
        }
    }

    /**
     * Holds a capture of the whole icon, positioned by its drag-layer location inside the
     * full-size container.
     */
    class ImagePreviewState extends AnimState {
        ImageView previewImage;

        public ImagePreviewState(Launcher launcher) {
            super(launcher);
        }


        @Override
        public void measure(FolderIcon folderIcon, FolderInfo folderInfo) {
            super.measure(folderIcon, folderInfo);
            // The padding is 0, so the bitmap matches the icon's size.
            Bitmap captureIcon = captureIcon(folderIcon, new AtomicInteger(0));
            previewImage = new ImageView(ResizeFolderAnimView.this.launcher);
            previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            previewImage.setImageBitmap(captureIcon);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            layoutParams.leftMargin = location[0];
            layoutParams.topMargin = location[1];
            layoutParams.width = (int) iconWidth;
            layoutParams.height = (int) iconHeight;
            previewImage.setLayoutParams(layoutParams);
        }

        /**
         * Resizes the image about its centre by shifting the margin by half the size lost. For
         * iconWidth 100 and scale 0.8, the width becomes 80 and leftMargin becomes location + 10;
         * a scale above 1 gives a negative shift, so the image grows outward.
         */
        public void applyScale(float widthScale, float heightScale) {
            int widthLeft = (int) (((1 - widthScale) * iconWidth) / 2);
            int heightLeft = (int) (((1 - heightScale) * iconHeight) / 2);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) previewImage.getLayoutParams();
            layoutParams.leftMargin = location[0] + widthLeft;
            layoutParams.topMargin = location[1] + heightLeft;
            layoutParams.width = (int) (iconWidth * widthScale);
            layoutParams.height = (int) (iconHeight * heightScale);
            previewImage.setLayoutParams(layoutParams);
        }
    }
}
