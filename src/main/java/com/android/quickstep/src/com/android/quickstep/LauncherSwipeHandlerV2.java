/*
 * Ends a swipe-up gesture at the launcher by choosing how the running task's window animates back.
 * createHomeAnimationFactory looks up the workspace item for the running task through
 * findWorkspaceView. That method resolves a launcher cookie id from the recent-dock helper or from
 * the passed binders and asks the workspace for its first match. The result selects a floating
 * widget, floating icon, small-window or plain launcher factory. The floating factories build on
 * LauncherHomeAnimationFactory, which creates the NORMAL state animation and starts a staggered
 * workspace animation when given a velocity.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.AnimatorSet;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppWidgetHostView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Workspace;
import com.android.launcher3.anim.StateAnimation;
import com.android.launcher3.util.ObjectBinder;
import com.android.launcher3.util.WorkProfileUtils;
import com.android.launcher3.views.FloatingIconView;
import com.android.launcher3.views.FloatingView;
import com.android.launcher3.views.FloatingWidgetView;
import com.android.launcher3.widget.WidgetUtils;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.StaggeredWorkspaceAnim;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.transsion.launcher.Logger;
import com.transsion.remote.view.interaction.KolunQuickstepInteractionHandler;
import com.transsion.xlauncher.recentdock.RecentDockHelper;
import com.transsion.xlauncher.recentdock.RecentDockInfo;

import app.config.DeviceUtils;
import app.launcher.util.FoldableScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Swipe-up handler that animates back to the launcher workspace.
 */
public class LauncherSwipeHandlerV2 extends
        AbsSwipeUpHandler<BaseQuickstepLauncher, RecentsView, LauncherState> {

    /** Whether the floating icon showed at its last update. */
    boolean lastIconUpdate;

    public LauncherSwipeHandlerV2(Context context, DeviceProfileProvider dpProvider,
                                  GestureInteractionState interactionState, GestureState gestureState,
                                  long touchTimeMs, boolean continuingLastGesture,
                                  InputConsumerController inputConsumer) {
        super(context, dpProvider, interactionState, gestureState, touchTimeMs,
                continuingLastGesture, inputConsumer);
    }

    /**
     * Resolves a cookie id in up to three steps, then returns the workspace's first match for that
     * id and the task's package, class and user. First, the recent-dock helper's cookie is kept
     * only if the hotseat's RecentDockInfo for it contains the task key. Failing that, with
     * findWidget set and no binders, the helper's cookie is used when its name matches the task's
     * package. Otherwise the first binder that unwraps to a non-null Integer wins. Returns null
     * when multipleLayouts is set or the task has no component.
     */
    private @Nullable View findWorkspaceView(@NonNull ArrayList<IBinder> binders, TaskView taskView, boolean findWidget) {
        if (multipleLayouts) return null;
        if (taskView.getTask() != null && taskView.getTask().key.getComponent() != null) {
            // Integer.MIN_VALUE means no launcher item is matched to the task yet
            int launcherCookieId = Integer.MIN_VALUE;
            if (taskView.getTask() != null && mActivity != null && mActivity instanceof Launcher) {
                Launcher launcher = (Launcher) mActivity;
                if (launcher.getRecentDockHelper() != null && launcher.getHotseat() != null && launcher.getHotseat().getShortcutsAndWidgets() != null) {
                    RecentDockHelper recentDockHelper = launcher.getRecentDockHelper();
                    boolean hasCookieId = recentDockHelper.hasLauncherCookieId();
                    if (hasCookieId) {
                        launcherCookieId = recentDockHelper.getLauncherCookieId();
                        final RecentDockInfo recentDockInfo = launcher.getHotseat().getShortcutsAndWidgets().getRecentDockInfo(launcherCookieId);
                        final boolean contains = recentDockInfo != null ? recentDockInfo.containsTaskKey(taskView.getTask().key) : false;
                        if (!contains) {
                            launcherCookieId = Integer.MIN_VALUE;
                        }
                    }
                }
            }
            if (launcherCookieId == Integer.MIN_VALUE) {
                if (findWidget && binders.size() == 0) {
                    final RecentDockHelper recentDockHelper = mActivity.getRecentDockHelper();
                    final ComponentName componentName = taskView.getTask().key.getComponent();
                    if (componentName != null && recentDockHelper.hasLauncherCookieId() && recentDockHelper.isLauncherCookieNameMatch(componentName.getPackageName())) {
                        launcherCookieId = recentDockHelper.getLauncherCookieId();
                        Handler handler = DeviceUtils.mainHandler;
                    }
                } else {
                    // Binders that unwrap to null are skipped. With findWidget false and no
                    // binders, the id stays Integer.MIN_VALUE and is still passed to
                    // getFirstMatchForAppClose.
                    for (IBinder b : binders) {
                        Integer cookieId = ObjectBinder.unwrap(b);
                        if (cookieId != null) {
                            launcherCookieId = cookieId;
                            break;
                        }
                    }
                }
            }
            return mActivity.getWorkspace().getFirstMatchForAppClose(launcherCookieId, taskView.getTask().key.getComponent().getPackageName(), taskView.getTask().key.getComponent().getClassName(),
                    UserHandle.of(taskView.getTask().key.userId));
        }
        return null;
    }

    /**
     * Calls prepareForHome, then finishes the recents animation to home with r as its callback. A
     * null controller throws NullPointerException, and a call off the UI thread fails the
     * assertion.
     */
    @Override
    protected void finishRecentsControllerToHome(Runnable r) {
        // Runs before the controller is checked, so the recents view is prepared for home even
        // when a null controller then throws.
        mRecentsView.prepareForHome();
        AnimationController controller = mRecentsAnimationController;
        Objects.requireNonNull(controller);
        WorkProfileUtils.assertMainThread();
        controller.finish(true, r, true);
    }

    /**
     * Picks the home animation: a floating widget for a card widget, a floating icon for an
     * attached workspace view when the app cannot enter PiP, and the launcher state animation
     * otherwise. Without mActivity or mRecentsView it returns an empty AnimatorSet of the
     * given duration.
     */
    @Override
    protected SpringAnimHelper.AnimationFactory createHomeAnimationFactory(ArrayList<IBinder> floatingTaskId,
                                                          long duration, boolean appTargetsAreTranslucent, boolean appCanEnterPip,
                                                          RemoteAnimationTargetCompat taskAnimationTarget, int touchTimeMs) {
        if (mActivity != null && mRecentsView != null) {
            TaskView taskView = mRecentsView.getRunningTaskView();
            // True when the drag layer is wider than it is tall, for example 2400 by 1080. In that
            // case the workspace lookup below is skipped unless the device is a folding screen.
            boolean isFullScreenOrientation = mActivity.getDragLayer() != null && mActivity.getDragLayer().getHeight() < mActivity.getDragLayer().getWidth();
            // When the launcher should return to its default page and is elsewhere, it snaps to
            // page 0 before any view is looked up.
            if (mActivity.shouldSnapToDefaultPage() && mActivity.getWorkspace().isNotOnDefaultPage()) {
                mActivity.snapToPage(0);
            }
            View view = null;
            if (touchTimeMs == 0) {
                Handler handler = DeviceUtils.mainHandler;
            }

            try {
                if (taskView != null && taskView.getTask() != null && taskView.getTask().key.getComponent() != null && (!isFullScreenOrientation || FoldableScreenUtils.isFoldingScreen(this.mActivity))) {
                    try {
                        // A task whose package matches the launcher cookie gets no workspace view,
                        // and so never takes the floating icon path.
                        if (!RecentDockHelper.isLauncherCookieMatch(mActivity, taskView.getTask().key.getComponent().getPackageName())) {
                            view = findWorkspaceView(floatingTaskId, taskView, true);
                        }
                    } catch (Exception e) {
                        Logger.logError("LauncherSwipeHandlerV2 e:" + e);
                        view = null;
                    }
                    Logger.logDebug("runningTaskView:" + taskView.getTask().key.getComponent() + " workspaceView:" + view);
                }
            } finally {
                if (touchTimeMs == 0) {
                    Handler handler = DeviceUtils.mainHandler;
                }
            }

            // Runs on every path that has both mActivity and mRecentsView, before a factory is
            // chosen.
            mActivity.getRootView().setForceHideBackArrow(true);
            if (!GestureInteractionState.ClientBridge) {
                mActivity.setHintUserWillBeActive();
            }
            // The widget path needs a card widget view and touchTimeMs 0. The cast below assumes
            // that a view accepted by isCardWidget is a LauncherAppWidgetHostView.
            if (WidgetUtils.isCardWidget(view) && touchTimeMs == 0) {
                Logger.logDebug("LauncherSwipeHandlerV2 isCardWidget");
                final LauncherAppWidgetHostView mWidgetHostView;
                mWidgetHostView = (LauncherAppWidgetHostView) view;
                final RectF start = new RectF();
                Rect end = new Rect();
                // The end size comes from the first target's current crop, rounded outward. A crop
                // of (10.2, 20.5, 110.7, 220.1) becomes (10, 20, 111, 221), giving 101 by 201.
                targetHolders[0].getLayoutState().getCurrentCropRect().roundOut(end);
                Size size = new Size(end.width(), end.height());
                int backgroundColor = FloatingWidgetView.getDefaultBackgroundColor(context, taskAnimationTarget);
                boolean mTelrinexRemoteWidget = false;
                if (FeatureFlags.appLaunchInterruptSupported) {
                    mTelrinexRemoteWidget = KolunQuickstepInteractionHandler.isTelrinexRemoteWidget(mWidgetHostView);
                }
                final Workspace workspace = mWidgetHostView != null ? mWidgetHostView.getWorkspace() : null;
                // A remote widget is always drawn opaque, so translucency is dropped before
                // widgetInitOpacity is derived: 0 for translucent targets, 1 otherwise. Without
                // app launch interrupt support, the remote check is skipped and
                // mTelrinexRemoteWidget stays false.
                if (mTelrinexRemoteWidget && appTargetsAreTranslucent) {
                    appTargetsAreTranslucent = false;
                }
                final float widgetInitOpacity = appTargetsAreTranslucent ? 0.0F : 1.0F;
                final FloatingWidgetView floatingWidget;
                // On the interruptible path the view gets a throwaway RectF, and start is copied
                // from the card content position afterwards. On the other path, start itself is
                // passed in.
                if (FeatureFlags.appLaunchInterruptSupported && !mTelrinexRemoteWidget) {
                    floatingWidget = FloatingWidgetView.getFloatingWidgetView(this.mActivity, mWidgetHostView,
                            new RectF(), size, targetHolders[0].getLayoutState().getCurrentCornerRadius(), appTargetsAreTranslucent, backgroundColor);
                    start.set(floatingWidget.getCardContentPosition());
                } else {
                    floatingWidget = FloatingWidgetView.getFloatingWidgetView(this.mActivity, mWidgetHostView,
                            start, size, targetHolders[0].getLayoutState().getCurrentCornerRadius(), appTargetsAreTranslucent, backgroundColor);
                }
                return new FloatingWidgetAnimationFactory(this, floatingWidget, this.mActivity, widgetInitOpacity,
                        mWidgetHostView, start, floatingWidget, mTelrinexRemoteWidget, workspace);
            } else {
                final View finalView = view;
                final FloatingIconView floatingIconView;
                // The floating icon needs touchTimeMs 0, a workspace view still attached to a
                // window, and an app that cannot enter PiP. iconLocation is handed to
                // getFloatingIconView and then reported by the factory as the window target.
                boolean canUseWorkspaceView = touchTimeMs == 0 && finalView != null && finalView.isAttachedToWindow();
                if (canUseWorkspaceView && !appCanEnterPip) {
                    final RectF iconLocation = new RectF();
                    floatingIconView = FloatingIconView.getFloatingIconView(mActivity, finalView,
                            true /* useDrawable */, iconLocation, false /* isOpening */);

                    final float minAlpha = 0.9f;

                    return new FloatingIconAnimationFactory(this, floatingIconView, this.mActivity, finalView, iconLocation, floatingIconView, minAlpha);
                }
                Logger.logDebug("LauncherSwipeHandlerV2!canUseWorkspaceView:" + !canUseWorkspaceView + " appCanEnterPip:" + appCanEnterPip);
                // A gesture into a small window (non-zero type) gets the small-window factory.
                return touchTimeMs != 0 ? new SmallWindowHomeAnimationFactory(mActivity)
                        : new LauncherHomeAnimationFactory(mActivity);
            }
        }

        SpringAnimHelper.AnimationFactory animationFactory = new SpringAnimHelper.AnimationFactory() {
            @NonNull
            @Override
            public StateAnimation createActivityAnimation() {
                return StateAnimation.wrap(new AnimatorSet(), duration);
            }
        };

        if (mRecentsView != null) {
            // Registered only when mRecentsView is present, even if mActivity is null.
            mStateDispatcher.runWhenState(129, new HomeStateListener(this));
        }
        return animationFactory;
    }

    /**
     * Holds the launcher weakly. Once it is collected, createActivityAnimation returns null and
     * setVelocity does nothing.
     */
    private class LauncherHomeAnimationFactory extends SpringAnimHelper.AnimationFactory {

        private WeakReference<BaseQuickstepLauncher> launcherRef;

        public LauncherHomeAnimationFactory(BaseQuickstepLauncher launcher) {
            this.launcherRef = new WeakReference<BaseQuickstepLauncher>(launcher);
        }

        @Override
        @NonNull
        public StateAnimation createActivityAnimation() {
            DeviceProfile dp = LauncherSwipeHandlerV2.this.deviceProfile;
            // Scales with the longer screen side: a 1080 by 2400 profile gives 2400 * 2 = 4800.
            long duration = Math.max(dp.widthPx, dp.heightPx) * 2;
            if (launcherRef != null && launcherRef.get() != null) {
                return launcherRef.get().getStateManager().createAnimationToNewWorkspace(LauncherState.NORMAL, duration, 1);
            }
            Logger.logDebug("LauncherHomeAnimationFactory createAnimation error!");
            return null;
        }

        @Override
        public void setVelocity(float progress) {
            if (launcherRef != null && launcherRef.get() != null) {
                BaseQuickstepLauncher launcher = launcherRef.get();
                // A new StaggeredWorkspaceAnim starts on each call, with progress as its velocity.
                // getTargetView lets a subclass name the view to animate;
                // FloatingIconAnimationFactory returns its workspace view.
                new StaggeredWorkspaceAnim(launcher, progress, true, getTargetView()).start();
            }
        }

        @Nullable
        protected View getTargetView() {
            return null;
        }
    }

    /**
     * Home factory of a gesture that ends in a small window: the launcher animates home as usual,
     * and the handler hands it the window's spring frames.
     */
    class SmallWindowHomeAnimationFactory extends LauncherHomeAnimationFactory {

        SmallWindowHomeAnimationFactory(BaseQuickstepLauncher launcher) {
            super(launcher);
        }
    }

    /**
     * Base of the floating-view factories. It keeps the view so that a cancelled animation can
     * fast-finish it, and it fixes useAltAnimation at construction.
     */
    public class FloatingViewAnimationFactory extends LauncherHomeAnimationFactory {

        private final FloatingView floatingView;

        public FloatingViewAnimationFactory(final FloatingView view, BaseQuickstepLauncher mLauncher) {
            super(mLauncher);
            this.floatingView = view;
            super.floatingView = floatingView;
            // Called from the constructor, so an override in a subclass runs before that
            // subclass's own fields are assigned. In this class it returns false.
            useAltAnimation = shouldUseFastFinish();
        }

        @Override
        public void onCancel() {
            floatingView.fastFinish();
        }

        public boolean shouldUseFastFinish() {
            return false;
        }
    }
}
