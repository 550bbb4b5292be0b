/*
 * Full-screen overlay that shows one guide prompt at a time. Each show method makes a child layout
 * visible, stores what it needs (icon bounds, an icon snapshot, a ripple center) in fields,
 * records a numeric prompt type, and usually starts a looping animator. onDraw reads
 * currentShowType and those fields to paint the snapshot, the freezer image or ripple circles over
 * the children. Listeners such as RippleUpdateListener change circleRadius and circleAlpha and
 * invalidate. Only one animator is tracked: each animating method overwrites it, and
 * cancelAnimation stops it. The zoom tip chains a fade-in, then a pulse, then
 * ViewTransitionListener.
 */
package com.transsion.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.folder.FolderIcon;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.search.applocate.AppLocateAnimations;

public class PromptWrapper extends FrameLayout {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Prompt type that onDraw switches on: 1 for freezer, 4 for restore apps, 5 for folder, 6 for
     * hide apps, or the type passed to showAToZPrompt. It is -1 until a prompt is shown.
     */
    private int currentShowType = -1;
    /**
     * Screen bounds of the prompted icon. onDraw uses its top-left corner directly as canvas
     * coordinates for zoomBitmap.
     */
    private RectF iconBounds = null;
    private Bitmap zoomBitmap = null;
    private float textMargin = 0;
    /**
     * Ripple center as {x, y}. It stays null until showRestoreAppsPrompt sets it, and while null
     * onDraw draws no circles.
     */
    private float[] circleCenter = null;
    private int circleColor = 0;
    private Animator animator = null;
    private float iconPaddingTop = 0;
    private float iconWidth = 0;
    private Bitmap freezerBitmap = null;
    /**
     * Package-visible drawing state. onDraw draws freezerBitmap at bitmapX and the ripple with
     * circleRadius and circleAlpha, which RippleUpdateListener and ResetAnimatorListener set.
     */
    float bitmapX = 0;
    float circleRadius = 0;
    int circleAlpha = 0;
    Paint mPaint = null;
    /**
     * Inner circle radius as a fraction of the outer radius, set by showRestoreAppsPrompt.
     */
    private float innerRadiusRatio = 0;

    public PromptWrapper(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor creates mPaint and loads the text margin and circle color, which
     * onDraw and showRestoreAppsPrompt use.
     */
    public PromptWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        textMargin = context.getResources().getDimension(R.dimen.prompt_text_margin_obj);
        circleColor = ContextCompat.getColor(context, R.color.prompt_circle);
    }

    public PromptWrapper(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startZoomTip(final Launcher launcher, final View v, final int cellX, final int cellY, Runnable endAction) {
        // With no view to highlight, the tip is skipped and endAction runs at once, so endAction
        // must be non-null here.
        if (v == null) {
            endAction.run();
        } else {
            View hiddenInfoView = findViewById(R.id.app_zoom_tip);
            hiddenInfoView.setVisibility(View.VISIBLE);

            final int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            RectF curIconBounds = new RectF(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
            iconBounds = new RectF(curIconBounds.left, curIconBounds.top, curIconBounds.right, curIconBounds.bottom);

            // A view that has not been laid out has zero size and cannot be snapshotted, so the
            // tip is abandoned and endAction runs.
            if (iconBounds.width() == 0 || iconBounds.height() == 0) {
                endAction.run();
                return;
            }
            zoomBitmap = Utilities.createViewBitmap(v, (int) iconBounds.width(), (int) iconBounds.height());

            ImageView pulseIconView = findViewById(R.id.zoom_iv);
            // The snapshot goes into an ImageView moved to the icon's screen position, so the
            // pulse plays over the icon itself.
            pulseIconView.setImageBitmap(zoomBitmap);
            pulseIconView.setTranslationX(curIconBounds.left);
            pulseIconView.setTranslationY(curIconBounds.top);

            final ValueAnimator inAnimator = AppLocateAnimations.fadeIn(hiddenInfoView);
            // Android calls onAnimationCancel before onAnimationEnd, so this flag separates an
            // interrupted fade-in from a finished one. A finished fade-in chains into the pulse. A
            // cancelled one skips it, sets the folder guide and runs endAction.
            inAnimator.addListener(new Animator.AnimatorListener() {
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        startPulseAnimation(PromptWrapper.this, launcher, v, hiddenInfoView, pulseIconView, cellX, cellY, endAction);
                    } else {
                        if (null != endAction) {
                            FolderUtils.setFolderGuide(launcher, v, cellX, cellY);
                            endAction.run();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            inAnimator.start();
            // Stored so cancelAnimation can stop the current phase; startPulseAnimation later
            // replaces it with the pulse.
            animator = inAnimator;
        }
    }

    /**
     * Scales the snapshot 1 → 1.2 → 1 over 300 ms. Repeat count 1 plays this twice, about 600 ms
     * in all. It then passes the wrapper, view, launcher, tip view, cells and endAction to
     * ViewTransitionListener.
     */
    static void startPulseAnimation(PromptWrapper wrapper, final Launcher launcher, final View v, final View hiddenInfoView, ImageView pulseIconView, final int cellX, final int cellY, final Runnable endAction) {
        ObjectAnimator pulseAnimator = AnimatorFactory.ofPropertyValuesHolder(pulseIconView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f));

        pulseAnimator.setDuration(300);
        pulseAnimator.setRepeatCount(1);
        // Cubic-bezier easing with control points (0.2, 0) and (0.1, 1): a quick start and a long
        // settle.
        pulseAnimator.setInterpolator(PathInterpolatorCompat.create(0.2f, 0.0f, 0.1f, 1.0f));
        pulseAnimator.addListener(new ViewTransitionListener(wrapper, v, launcher, hiddenInfoView, cellX, cellY, endAction));

        pulseAnimator.start();
        wrapper.animator = pulseAnimator;
    }

    public void showHideAppsPrompt(Context context) {
        currentShowType = 6;

        LinearLayout layout = (LinearLayout) findViewById(R.id.enter_hide_apps_layout);
        ImageView imageView = (ImageView) layout.findViewById(R.id.prompt_two_finger_iv);
        ImageView imageViewTail = (ImageView) layout.findViewById(R.id.prompt_two_finger_tail);

        layout.setVisibility(View.VISIBLE);

        float editMaxY = context.getResources().getDimension(R.dimen.prompt_hide_apps_image_view_margin_top);
        // The image's current translation becomes the lower bound. It is passed to both the fade
        // updater and the reset listener.
        float editMinY = imageViewTail.getTranslationY();

        // The value range equals the duration, so the animated value is elapsed milliseconds
        // within each 2400 ms loop. The loop repeats until cancelled.
        ValueAnimator editAnimator = ValueAnimator.ofFloat(0, 2400);
        editAnimator.setDuration(2400);
        editAnimator.setInterpolator(new LinearInterpolator());
        editAnimator.setRepeatCount(ValueAnimator.INFINITE);
        editAnimator.setRepeatMode(ValueAnimator.RESTART);
        editAnimator.addUpdateListener(new DualViewFadeUpdater(editMinY, editMaxY, imageViewTail, imageView));
        editAnimator.addListener(new DualViewResetListener(imageViewTail, editMinY, imageView));

        // The AnimatorSet becomes the tracked animator, and cancelling the set also cancels the
        // looping child.
        AnimatorSet scrollAnimator = new AnimatorSet();
        scrollAnimator.play(editAnimator);
        scrollAnimator.start();
        animator = scrollAnimator;
    }

    public void showFolderPrompt(final Launcher launcher) {
        currentShowType = 5;

        // The prompt points at the first child in the freezer folder's grid. With no grid or no
        // child, nothing is shown.
        CellLayout cellLayout = launcher.getFolderController().getFreezerFolderIcon().getFolder().content;
        if (cellLayout == null) {
            return;
        }
        final View v = cellLayout.getShortcutsAndWidgets().getChildAt(0);
        if (v == null) {
            return;
        }

        final int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        final RectF curIconBounds = new RectF(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());

        PromptLinearLayout layout = (PromptLinearLayout) findViewById(R.id.prompt_freezer_click_layout);
        layout.setIsOpenUp(true);
        // The bubble opens upward with its point at the icon's horizontal center. Its top sits at
        // the icon's bottom minus the icon's top padding.
        layout.setOpenPoint(curIconBounds.left + curIconBounds.width() / 2);
        layout.setY(curIconBounds.bottom - v.getPaddingTop());
        layout.setVisibility(View.VISIBLE);

        // The bubble is already visible at this point; only the snapshot and bounds are skipped
        // for a zero-size view.
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return;
        }
        // Snapshot height is the icon's top padding plus the device's bottom inset, not the full
        // view height.
        zoomBitmap = Utilities.createViewBitmap(v, v.getWidth(), v.getPaddingTop() + launcher.getDeviceProfile().bottomInset);
        iconBounds = new RectF(curIconBounds.left, curIconBounds.top, curIconBounds.right, curIconBounds.bottom);
    }

    public void showFreezerPrompt(final Launcher launcher) {
        currentShowType = 1;

        final FolderIcon folderIcon = launcher.getFolderController().getFreezerFolderIcon();
        // Stored for onDraw, which draws the freezer image at the icon's top plus this padding.
        iconPaddingTop = folderIcon.getPaddingTop();
        iconWidth = folderIcon.getWidth();
        final int cellX = folderIcon.getFolderInfo().cellX;
        final int cellY = folderIcon.getFolderInfo().cellY;

        final int[] pos = new int[2];
        folderIcon.getLocationOnScreen(pos);
        final RectF curIconBounds = new RectF(pos[0], pos[1], pos[0] + folderIcon.getWidth(), pos[1] + folderIcon.getHeight());

        PromptLinearLayout layout = (PromptLinearLayout) findViewById(R.id.freezer_layout);
        final int paddingParent = (int) getResources().getDimension(R.dimen.prompt_margin_left_or_right);
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        // Horizontal alignment follows the icon's column. The first column aligns left with a
        // margin, the last aligns right with a margin, and any other column is centered.
        if (cellX == 0) {
            params.gravity = Gravity.LEFT;
            params.leftMargin = paddingParent;
            layout.setLayoutParams(params);
        } else if (cellX == launcher.getDeviceProfile().cellCounts.countX - 1) {
            params.gravity = Gravity.RIGHT;
            params.rightMargin = paddingParent;
            layout.setLayoutParams(params);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(params);
        }

        final int textMarginTopOrBottom = getResources().getDimensionPixelSize(R.dimen.prompt_margin_top_or_bottom);
        // Icons in the upper half get an upward-opening bubble below them; the rest get a
        // downward-opening bubble above them. With 5 rows the split is 2.5, so rows 0 to 2 count
        // as upper.
        if (cellY <= launcher.getDeviceProfile().cellCounts.countY / 2f) {
            layout.setIsOpenUp(true);
            layout.setY(curIconBounds.top + folderIcon.getHeight() - folderIcon.getPaddingTop() + textMarginTopOrBottom);
        } else {
            layout.setIsOpenUp(false);
            layout.setY(curIconBounds.top - textMarginTopOrBottom);
        }
        layout.setOpenPoint(curIconBounds.left + folderIcon.getWidth() / 2);
        layout.setVisibility(View.VISIBLE);

        iconBounds = new RectF(curIconBounds.left, curIconBounds.top, curIconBounds.right, curIconBounds.bottom);
        // freezerBitmap is the moving image. zoomBitmap is a strip of the folder icon sized to its
        // top padding plus the folder bottom inset.
        freezerBitmap = Utilities.drawableToBitmap(ContextCompat.getDrawable(launcher, R.drawable.freezer_animate), launcher);
        zoomBitmap = Utilities.createViewBitmap(folderIcon, folderIcon.getWidth(), folderIcon.getPaddingTop() + launcher.getDeviceProfile().folderBottomInset);

        float offLineX;
        float centerX;
        // offLineX and centerX are x positions passed to the fade and reset listeners. For an icon
        // at left 100 and 80 wide, with a 40-wide freezer image, the first branch gives offLineX =
        // 100 + 120 - 20 = 200 and centerX = 200 - 40 - 10 = 150. The second branch gives 40 and
        // 90.
        if (cellX <= launcher.getDeviceProfile().cellCounts.countY / 2f) {
            offLineX = curIconBounds.left + iconWidth * 3 / 2 - freezerBitmap.getWidth() / 2;
            centerX = offLineX - iconWidth / 2 - freezerBitmap.getWidth() / 4;
        } else {
            offLineX = curIconBounds.left - iconWidth / 2 - freezerBitmap.getWidth() / 2;
            centerX = offLineX + iconWidth / 2 + freezerBitmap.getWidth() / 4;
        }

        // This local animator shadows the field, so the field is set through this.animator. Values
        // count milliseconds in a 2360 ms loop.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(2360);
        animator.addUpdateListener(new PromptFadeUpdater(this, offLineX, centerX));
        animator.addListener(new PromptResetListener(this, offLineX));
        animator.start();
        this.animator = animator;
    }

    public void showRestoreAppsPrompt(Launcher launcher) {
        currentShowType = 4;

        DeviceProfile dp = launcher.getDeviceProfile();
        // The target is the navigation-bar strip across the bottom of the screen.
        RectF curIconBounds = new RectF(0, dp.screenBottom - launcher.getNavigationBarHeight(), dp.screenWidth, dp.screenBottom);

        PromptLinearLayout layout = (PromptLinearLayout) findViewById(R.id.prompt_restore_apps_layout);
        layout.setIsOpenUp(false);
        layout.setIsCenter(true);
        // The bubble is centered and placed two text margins above the strip.
        layout.setLocation(-1, curIconBounds.top - textMargin * 2);
        layout.setVisibility(View.VISIBLE);
        // With no navigation bar the strip has zero height, so the ripple is never set up, though
        // the bubble stays visible.
        if (curIconBounds.height() <= 0) {
            return;
        }

        circleCenter = new float[2];
        circleCenter[0] = curIconBounds.left + curIconBounds.width() / 2;
        circleCenter[1] = curIconBounds.top + curIconBounds.height() / 2;
        // Both radii are scaled by 0.8. So maxRadius is 0.8 × the outer dimension, and the ratio
        // is just inner / outer. Outer 50 and inner 30 give maxRadius 40 and innerRadiusRatio 0.6.
        float newOuterRadius = (float) (launcher.getResources().getDimension(R.dimen.prompt_menu_circle_radius_out) * 0.8);
        float oldOuterRadius = launcher.getResources().getDimension(R.dimen.prompt_menu_circle_radius_out);
        float scale = newOuterRadius / oldOuterRadius;
        float maxRadius = oldOuterRadius * scale;

        float oldInnerRadius = launcher.getResources().getDimension(R.dimen.prompt_menu_circle_radius_in);
        float newInnerRadius = oldInnerRadius * scale;
        innerRadiusRatio = newInnerRadius / maxRadius;

        // A 1970 ms loop whose value is elapsed milliseconds. RippleUpdateListener grows the
        // circle, and ResetAnimatorListener clears it at start and at each restart.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1970);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1970);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new RippleUpdateListener(this, maxRadius));
        animator.addListener(new ResetAnimatorListener(this));
        animator.start();
        this.animator = animator;
    }

    public void showAToZPrompt(Context context, int type) {
        currentShowType = type;

        LinearLayout layout = (LinearLayout) findViewById(R.id.a_to_z_layout);
        ImageView imageView = (ImageView) layout.findViewById(R.id.prompt_a_to_z_iv);
        TextView textView = (TextView) layout.findViewById(R.id.prompt_a_to_z_tv);
        // DEFAULT_TYPE shows the swipe-up image with a top margin. Any other type shows the
        // swipe-down gesture image and uses the same dimension as a bottom margin.
        if (type == DEFAULT_TYPE) {
            imageView.setImageResource(R.drawable.prompt_a_to_z_swipe_up);
            textView.setText(R.string.a_to_z_text_prompt);
            // The margin is written into the existing layout params without setLayoutParams, so it
            // takes effect at the next layout pass.
            final int textMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.prompt_a_to_z_image_view_margin_top);
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).topMargin = textMarginBottom;
        } else {
            imageView.setImageResource(R.drawable.prompt_gesture_swipe_down);
            final int imageTopMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_a_to_z_image_view_margin_top);
            ((LinearLayout.LayoutParams) imageView.getLayoutParams()).bottomMargin = imageTopMargin;
            textView.setText(R.string.gesture_guide_prompt);
        }

        layout.setVisibility(View.VISIBLE);

        float maxY = context.getResources().getDimension(R.dimen.prompt_a_to_z_image_view_margin_top);
        // minY (the image's current translation) and maxY go to SlideFadeUpdater, and minY also
        // goes to the reset listener.
        float minY = imageView.getTranslationY();

        // The value equals elapsed milliseconds in a 2100 ms loop that runs until cancelled.
        ValueAnimator scrollAnimator = ValueAnimator.ofFloat(0, 2100);
        scrollAnimator.setDuration(2100);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
        scrollAnimator.addUpdateListener(new SlideFadeUpdater(minY, maxY, type, imageView));
        scrollAnimator.addListener(new ViewSlideResetListener(imageView, minY));

        AnimatorSet scrollAnimatorSet = new AnimatorSet();
        scrollAnimatorSet.play(scrollAnimator);
        scrollAnimatorSet.start();
        animator = scrollAnimatorSet;
    }

    public void animateFolderOpen(final Launcher launcher, final View v, final View hiddenInfoView, final int cellX, final int cellY, final Runnable endAction) {
        final ValueAnimator animator = AppLocateAnimations.fadeOut(hiddenInfoView);
        animator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // endAction runs first, whether the fade-out finished or was cancelled.
                if (endAction != null) {
                    endAction.run();
                }
                // A cancelled fade only records the folder guide; a finished one opens the folder.
                if (cancelled) {
                    FolderUtils.setFolderGuide(launcher, v, cellX, cellY);
                } else {
                    // Open the folder of the tapped icon with the guide pointing at the given cell
                    if (launcher != null && v != null) {
                        ItemInfo tag = (ItemInfo) v.getTag();
                        // Opening needs a folder tag and non-negative cells. The folder icon is
                        // looked up again by id, and if none is found the folder stays closed.
                        if (tag instanceof FolderInfo && cellX >= 0 && cellY >= 0) {
                            FolderIcon folderIcon = launcher.getFolderIcon(tag.id);
                            if (folderIcon != null) {
                                folderIcon.getFolder().setGuideInfo(true, cellX, cellY);
                                launcher.prepareOpenFolder();
                                launcher.getFolderController().openFolder(folderIcon, true, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        this.animator = animator;
    }

    /**
     * Cancelling fires the listeners' cancel and end callbacks, so an interrupted zoom-tip fade-in
     * or folder fade-out still runs its endAction. The reference is cleared even when nothing was
     * running.
     */
    public void cancelAnimation(boolean resetAnimatorListener) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }

    public int getCurrentShowType() {
        return currentShowType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Types without a case, such as 6 or the A-to-Z types, show only the child layouts.
        switch (currentShowType) {
            case 4:
            case 5:
                if (circleCenter != null && circleRadius > 0) {

                    // The outer circle uses half of circleAlpha and the inner circle 0.7 of it, so
                    // circleAlpha 200 draws them at 100 and 140. The inner radius is circleRadius
                    // × innerRadiusRatio.
                    int alpha = circleAlpha;
                    mPaint.setColor(circleColor);
                    mPaint.setAlpha((int) (alpha * 0.5));
                    canvas.drawCircle(circleCenter[0], circleCenter[1], circleRadius, mPaint);
                    mPaint.setAlpha((int) (alpha * 0.7));
                    canvas.drawCircle(circleCenter[0], circleCenter[1], circleRadius * innerRadiusRatio, mPaint);
                }

                if (zoomBitmap != null && iconBounds != null) {
                    // Alpha is reset to full because the circles above left it lowered, and the
                    // snapshot is drawn after them so it sits on top.
                    mPaint.setAlpha(255);
                    canvas.drawBitmap(zoomBitmap, iconBounds.left, iconBounds.top, mPaint);
                }
                break;
            case 1:
                if (zoomBitmap != null && iconBounds != null) {
                    canvas.drawBitmap(zoomBitmap, iconBounds.left, iconBounds.top, mPaint);
                }
                // The freezer image is drawn after the icon strip, at bitmapX and aligned to the
                // icon's top padding, so it passes over the icon.
                if (iconBounds != null && freezerBitmap != null) {
                    canvas.drawBitmap(freezerBitmap, bitmapX, iconBounds.top + iconPaddingTop, mPaint);
                }
                break;
        }

    }
}
