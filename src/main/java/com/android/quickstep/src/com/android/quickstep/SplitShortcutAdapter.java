/*
 * RecyclerView adapter for saved split-screen app pairs in recents, backed by a SplitPairManager
 * that supplies the group count and each SplitGroupData by position. Binding shows each pair's two
 * icons and replays an appear animation once, keyed by the item's state value, and edit mode shows
 * remove icons and makes attached rows shake. Deleting updates the list and notifications at once,
 * then deletes the stored pair through a content provider on a background executor. Opening a pair
 * builds PendingIntents for both apps, shows a full-screen blurred overlay with their icons while
 * SystemUiProxy starts the split pair, and removes the overlay through an animator listener.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.PathInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.l;

import com.android.internal.graphics.drawable.BackgroundBlurDrawable;
import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.quickstep.src.com.android.quickstep.util.SplitGroupData;
import com.android.quickstep.src.com.android.quickstep.util.SplitUtils;
import com.android.quickstep.src.com.android.quickstep.views.SplitShortCutHolderView;
import com.android.quickstep.src.com.transsion.RecentAnalytics;
import com.transsion.itel.launcher.R;
import app.util.CommonUtils;

public class SplitShortcutAdapter extends RecyclerView.Adapter {

    /**
     * No methods of its own; every use casts it to SplitShortCutHolderView, so any other
     * implementation fails with ClassCastException on click, long-click or edit changes.
     */
    public interface SplitShortcutCallback {
    }

    Context context;
    private SplitShortcutCallback callback;
    /**
     * Used for the alpha part of the appear animation in onBindViewHolder.
     */
    private final Interpolator enterInterpolator = new PathInterpolator(0.33f, 0, 0.66f, 1f);
    /**
     * Used for the scale parts of the appear animation.
     */
    private final Interpolator exitInterpolator = new PathInterpolator(0.25f, 0, 0f, 1f);

    private RecyclerView recyclerView;
    /**
     * Applied to the shake AnimationSet that edit mode runs on each row.
     */
    private final Interpolator shakeInterpolator = new PathInterpolator(0.33f, 0, 0.66f, 1f);
    /**
     * Read by onBindViewHolder and onViewAttachedToWindow; changed only through setEditState,
     * which rebinds every row.
     */
    private boolean isEditing = false;

    /**
     * Single source of positions and item data for every adapter method here.
     */
    SplitPairManager taskList;

    public SplitShortcutAdapter(Context context, SplitPairManager taskList) {
        this.context = context;
        this.taskList = taskList;
        Math.abs(
                context.getColor(R.color.recent_split_shortcut_background_add_solid_color) >> 24);
        Math.abs(
                context.getColor(R.color.recent_split_shortcut_background_adding_color) >> 24);
        Math.abs(
                context.getColor(R.color.recent_split_shortcut_background_color) >> 24);
        context.getResources()
                .getDimensionPixelSize(R.dimen.recent_split_shortcut_stroke_width);
        context.getResources()
                .getDimensionPixelSize(R.dimen.recent_split_shortcut_stroke_dash_width);
        context.getResources()
                .getDimensionPixelSize(R.dimen.recent_split_shortcut_stroke_dash_gap);
        context.getColor(
                R.color.recent_split_shortcut_background_stroke_add_start_color);
        context.getColor(R.color.recent_split_shortcut_background_stroke_adding_color);
        Math.abs(context.getColor(
                R.color.recent_split_shortcut_background_stroke_add_start_color) >> 24);
        Math.abs(context.getColor(
                R.color.recent_split_shortcut_background_stroke_adding_color) >> 24);
    }

    /**
     * Out-of-range positions are ignored, so a stale position from a click on a row being removed
     * does nothing.
     */
    public void deleteSplitItem(int position, boolean removeFromRecentManager) {
        l.s(
                "deleteSplitItem position:" + position + ", data size:"
                        + taskList.getTotalGroupCount());
        if (position < 0 || position >= taskList.getTotalGroupCount()) {
            return;
        }

        SplitGroupData itemData = taskList.deleteGroupShortCut(position);
        notifyItemRemoved(position);
        // A built-in item removed from any row but the first rebinds all remaining rows; otherwise
        // only rows from the removed position onward rebind. Example: 5 groups, delete position 2
        // of a normal pair, 4 remain, so rows 2 and 3 are notified.
        if (itemData.isBuiltIn && position != 0) {
            notifyItemRangeChanged(0, taskList.getTotalGroupCount());
        } else {
            notifyItemRangeChanged(position, taskList.getTotalGroupCount() - position);
        }

        // Removing the last pair ends edit mode, which hides the remove icons and stops the edit
        // animation on the callback.
        if (taskList.getTotalGroupCount() == 0) {
            setEditState(false);
        }

        // Built-in pairs are only removed from the in-memory list: no provider deletion and no
        // analytics events.
        if (removeFromRecentManager && !itemData.isBuiltIn) {
            final String removePackageName = itemData.getFirstPackage();
            final String checkPackageName = itemData.getSecondPackage();
            // Remove the stored pair through the content provider off the main thread
            BackgroundExecutor.EXECUTOR.execute(() -> {
                Context applicationContext = context.getApplicationContext();
                try {
                    SplitUtils.checkResult(applicationContext.getContentResolver()
                                    .call(SplitUtils.CONTENT_URI, "deleteAppPair", null,
                                            SplitUtils.createPairExtras(removePackageName,
                                                    checkPackageName, false)),
                            "deleteSinglePair");
                } catch (Exception e) {
                    l.e("deleteSinglePair Exception:" + e);
                }
            });
            RecentAnalytics.logStringEvent(100860000143L,
                    "multi_combination_save_delete",
                    "pkg1", itemData.mainPackage);
            RecentAnalytics.logStringEvent(100860000143L,
                    "multi_combination_save_delete",
                    "pkg2", itemData.sidePackage);
        }
    }

    /**
     * Rotates between -2 and +2 degrees about the view centre, 100 ms per sweep, reversing and
     * repeating until the animation is cleared.
     */
    public AnimationSet createShakeAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(-2, 2, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(100);
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setRepeatMode(RotateAnimation.REVERSE);

        animationSet.addAnimation(rotate);
        animationSet.setInterpolator(shakeInterpolator);
        return animationSet;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Always returns true so the long press is consumed. It is only attached when a callback is
     * set, because a null callback would throw here.
     */
    public boolean onItemLongClick(SplitShortcutViewHolder s, View v) {
        ((SplitShortCutHolderView) callback).onItemLongClick(s, v);
        return true;
    }

    @Override
    public int getItemCount() {
        return taskList.getTotalGroupCount();
    }

    /**
     * Each failure, whether a bad position, a disabled pair or either PendingIntent being null,
     * returns before anything changes on screen.
     */
    public void openSplitItem(int position, Launcher launcher) {
        if (position < 0 || position >= taskList.getTotalGroupCount()) {
            return;
        }

        l.s("openSplitItem position:" + position);
        final SplitGroupData itemData = taskList.getGroupDataAt(position);
        if (itemData.isDisabled) {
            l.s("openSplitItem faile Package is disable");
            return;
        }
        PendingIntent main = RecentsAnimationHelper.createComponentPendingIntent(context,
                itemData.mainPackage, itemData.mainClass
        );

        if (main == null) {
            l.s("openSplitItem faile mainIntent is null");
            return;
        }

        PendingIntent side = RecentsAnimationHelper.createComponentPendingIntent(context,
                itemData.sidePackage, itemData.sideClass
        );
        if (side == null) {
            l.s("openSplitItem faile sideIntent is null");
            return;
        }

        String sidePackage = itemData.sidePackage;
        String mainPackage = itemData.mainPackage;
        // The launcher root view is hidden before the overlay is added; it is passed to
        // OverlayRemovalListener together with the overlay views.
        launcher.getRootView().setAlpha(0.0f);
        View rootView = View.inflate(this.context, R.layout.recent_task_enter_display, null);

        LinearLayout backgroundView = rootView.findViewById(R.id.recent_drop_split_bg_layout);
        RelativeLayout rightRelativeLayout = rootView.findViewById(
                R.id.recent_task_enter_display_layout_right);
        RelativeLayout leftRelativeLayout = rootView.findViewById(
                R.id.recent_task_enter_display_layout_left);
        ImageView rightImageView = rootView.findViewById(
                R.id.recent_task_enter_display_img_right);
        ImageView leftImageView = rootView.findViewById(R.id.recent_task_enter_display_img_left);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen, non-focusable overlay drawn into the display cutout area.
        // TYPE_APPLICATION_OVERLAY requires the app to hold overlay permission, or addView throws.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.setFitInsetsTypes(0);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;


        // If either package cannot be found its icon stays unset, and the launch still goes ahead.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo sideAppInfo = packageManager.getApplicationInfo(sidePackage, 0);
            ApplicationInfo mainAppInfo = packageManager.getApplicationInfo(mainPackage, 0);
            rightImageView.setBackground(sideAppInfo.loadIcon(packageManager));
            leftImageView.setBackground(mainAppInfo.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // Each one-element array is a shared, mutable slot for a blur drawable, starting null, so
        // the attach listeners and the animator update listeners read and write the same
        // reference.
        final BackgroundBlurDrawable[] backblur = {null};
        backgroundView.addOnAttachStateChangeListener(
                new BackgroundBlurAttachListener(this, backblur, backgroundView));

        final BackgroundBlurDrawable[] lefBlur = {null};
        leftRelativeLayout.addOnAttachStateChangeListener(
                new LeftBlurAttachListener(this, lefBlur, leftRelativeLayout));

        final BackgroundBlurDrawable[] rightBlur = {null};
        rightRelativeLayout.addOnAttachStateChangeListener(new TaskViewBlurAttachListener(this,
                rightBlur, rightRelativeLayout
        )
        );

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setDuration(100);
        alphaAnimator.addUpdateListener(
                new RecentsBlurAnimatorUpdate(this, backblur, lefBlur, rightBlur, backgroundView,
                        leftRelativeLayout, rightRelativeLayout, leftImageView, rightImageView
                ));

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
        scaleAnimator.setDuration(400);
        scaleAnimator.addUpdateListener(new ScaleUpdateListener(this, rightRelativeLayout, rightImageView, leftRelativeLayout, leftImageView));

        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

        fadeOutAnimator.setDuration(200);
        fadeOutAnimator.addUpdateListener(
                new BlurFadeUpdateListener(this, backblur, lefBlur, rightBlur, backgroundView,
                        leftRelativeLayout, rightRelativeLayout, leftImageView, rightImageView
                ));

        // Timeline: the 100 ms fade-in (0 to 1) and the 400 ms scale (0.8 to 1) start together,
        // and the 200 ms fade-out (1 to 0) starts when the scale ends, about 600 ms in all.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(scaleAnimator);
        animatorSet.play(scaleAnimator).before(fadeOutAnimator);

        animatorSet.addListener(
                new OverlayRemovalListener(this, launcher, backgroundView, rightRelativeLayout,
                        leftRelativeLayout, windowManager, rootView
                ));

        // The animation starts before the window is added. The split pair launch is requested
        // right after the overlay is shown, so it runs while the overlay animates.
        animatorSet.start();

        windowManager.addView(rootView, layoutParams);
        SystemUiProxy.INSTANCE.get(context).startSplitPair(main, side);

        RecentAnalytics.logStringEvent(100860000144L,
                "multi_combination_save_cl",
                "pkg1", itemData.mainPackage
        );
        RecentAnalytics.logStringEvent(100860000144L,
                "multi_combination_save_cl",
                "pkg2", itemData.sidePackage);
    }

    // for recentView callback
    public void setCallback(SplitShortcutCallback callback) {
        this.callback = callback;
    }

    /**
     * Repeating the current state does nothing. A change rebinds every row so remove icons and
     * click handling follow the new mode, then tells the callback, if any, to animate the switch.
     */
    public void setEditState(boolean edit) {
        l.s("updateEditState mIsEdit:" + isEditing + ", edit:" + edit);
        if (isEditing == edit) {
            return;
        }
        isEditing = edit;
        notifyDataSetChanged();
        if (callback != null) {
            ((SplitShortCutHolderView) callback).animateSplitEdit(edit);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SplitShortcutViewHolder holderView = ((SplitShortcutViewHolder) holder);
        // In edit mode only the remove icon takes clicks and the pair layout is not clickable;
        // outside edit mode this is reversed.
        if (isEditing) {
            holderView.removeIcon.setVisibility(View.VISIBLE);
            holderView.removeIcon.setClickable(true);

            holderView.layout.setClickable(false);
        } else {
            holderView.removeIcon.setVisibility(View.GONE);
            holderView.removeIcon.setClickable(false);

            holderView.layout.setClickable(true);
        }
        // Listeners are only attached when a callback exists. The layout and the remove icon both
        // forward to onItemClick with their own view, so the callback tells a remove apart from an
        // open by the view it receives.
        if (callback != null) {
            holderView.layout.setOnClickListener((v) -> ((SplitShortCutHolderView) callback).onItemClick(holderView, v));
            holderView.layout.setOnLongClickListener(
                    v -> onItemLongClick(holderView, v));
            holderView.removeIcon.setOnClickListener((v) -> ((SplitShortCutHolderView) callback).onItemClick(holderView, v));
        }

        // Branches on the item's state value: 2 hides the row, 3 only records displayState, 4
        // shows the icons and plays the appear animation, 5 shows the icons on a solid background.
        // Any other value leaves visibility and icons as the recycled view had them.
        SplitGroupData itemData = taskList.getGroupDataAt(position);
        // Drops any view Animation still on the recycled layout before it is rebound.
        holderView.layout.clearAnimation();
        if (2 == itemData.state) {
            holderView.layout.setVisibility(View.GONE);
            itemData.displayState = 2;
        } else if (3 == itemData.state) {
            itemData.displayState = 3;
        } else if (4 == itemData.state) {
            holderView.layout.setVisibility(View.VISIBLE);
            holderView.leftIcon.setImageDrawable(
                    PackageStateCache.INSTANCE.get(context).
                      getIcon(itemData.getFirstPackage(), itemData.isDisabled, itemData.isBuiltIn));
            holderView.rightIcon.setImageDrawable(
                    PackageStateCache.INSTANCE.get(context).
                    getIcon(itemData.getSecondPackage(), itemData.isDisabled, itemData.isBuiltIn));
            holderView.leftIcon.setVisibility(View.VISIBLE);
            holderView.rightIcon.setVisibility(View.VISIBLE);
            itemData.displayState = 1;

            // Appear animation over 500 ms: alpha 0.1 to 1 with the enter curve, and scale 0.5 to
            // 1 on both axes with the exit curve.
            ValueAnimator alphaAnimator =
                    AnimatorFactory.createAnimator(
                            holderView.layout,
                            PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.00f)
                    );
            alphaAnimator.setInterpolator(enterInterpolator);

            ValueAnimator scaleXAnimator =
                    AnimatorFactory.createAnimator(
                            holderView.layout,
                            PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f)
                    );

            ValueAnimator scaleYAnimator =
                    AnimatorFactory.createAnimator(
                            holderView.layout,
                            PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f)
                    );
            scaleXAnimator.setInterpolator(exitInterpolator);
            scaleYAnimator.setInterpolator(exitInterpolator);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(500);

            animatorSet.start();

            // Moved to 5 so later rebinds of this item show it statically instead of replaying the
            // appear animation.
            itemData.state = 5;
        } else if (5 == itemData.state) {
            holderView.layout.setVisibility(View.VISIBLE);
            // Resets the background and removes the stroke, which assumes the drawable resource is
            // a GradientDrawable; any other type throws ClassCastException here.
            holderView.layout.setBackgroundResource(
                    R.drawable.ic_recent_split_shortcut_background);
            GradientDrawable layoutBackground = (GradientDrawable) holderView.layout.getBackground();
            layoutBackground.setColor(context.getColor(R.color.recent_split_shortcut_background_color));
            layoutBackground.setStroke(0, 0);

            itemData.displayState = 1;
            holderView.leftIcon.setVisibility(View.VISIBLE);
            holderView.rightIcon.setVisibility(View.VISIBLE);
            holderView.leftIcon.setImageDrawable(
                    PackageStateCache.INSTANCE.get(context).
                    getIcon(itemData.getFirstPackage(), itemData.isDisabled, itemData.isBuiltIn));
            holderView.rightIcon.setImageDrawable(
                    PackageStateCache.INSTANCE.get(context).
                            getIcon(itemData.getSecondPackage(), itemData.isDisabled, itemData.isBuiltIn));
        }

        // Disabled pairs are dimmed to 0.4 only outside edit mode; in edit mode every row is fully
        // opaque.
        if (!isEditing && itemData.isDisabled) {
            holderView.layout.setAlpha(0.4f);
        } else {
            holderView.layout.setAlpha(1f);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateLayout(parent, R.layout.split_shortcut_item, parent, false);
        return new SplitShortcutViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(
            RecyclerView.ViewHolder holder) {
        SplitShortcutViewHolder ho = ((SplitShortcutViewHolder) holder);
        // On the first attach in edit mode a layout animation with zero delay is installed on the
        // RecyclerView so all rows start shaking together; once one exists, each newly attached
        // row starts its own shake. Outside edit mode nothing is started.
        if (isEditing) {
            if (recyclerView.getLayoutAnimation() == null) {
                final LayoutAnimationController layoutAnimationController =
                        new LayoutAnimationController(createShakeAnimation(), 0);
                recyclerView.setLayoutAnimation(layoutAnimationController);
                recyclerView.scheduleLayoutAnimation();
            } else {
                ho.itemView.clearAnimation();
                ho.itemView.startAnimation(createShakeAnimation());
            }
        }
    }

    /**
     * Caches the item's pair layout, both app icons and the remove icon, looked up by id in
     * split_shortcut_item.
     */
    public static class SplitShortcutViewHolder extends RecyclerView.ViewHolder {
        public final View layout;


        public final ImageView leftIcon;

        public final ImageView rightIcon;
        public final ImageView removeIcon;

        SplitShortcutViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.spilit_shortcut_layout);

            leftIcon = itemView.findViewById(R.id.task_icon_left);
            rightIcon = itemView.findViewById(R.id.task_icon_right);
            removeIcon = itemView.findViewById(R.id.task_icon_remove);
        }
    }

}
