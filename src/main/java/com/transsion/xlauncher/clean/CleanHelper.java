/*
 * Drives a launcher clean icon that shows the used-memory percentage through a progress drawable.
 * notifyMemoryChanged pushes each new memoryUsed value to a list of progress callbacks. A click
 * opens an external clean activity when enabled, otherwise starts a clean through
 * CleanRemoteHelper or just rebinds the click handler. startCleanAnimation builds particles and a
 * ripple over the icon's CellLayout and passes them to runCleanAnimation, which sets listeners on
 * FreeMemory and the drawable before starting the clean. The cleaning flag blocks a second run
 * until the current one ends, and cleanDone ties the memory result to the end of the sweep phase
 * that calls onCleanFinished.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieListener;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.widget.CustomWidgetHelper;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.clean.remote.CleanRemoteHelper;
import com.transsion.xlauncher.utils.LauncherMiscUtils;

import ads.analytics.AnalyticsDispatcher;
import app.guide2.PhoneMasterDialog;
import app.memo.IntCache;
import app.systembar.ScreenUtils;

import java.util.ArrayList;

public class CleanHelper extends CustomWidgetHelper {

    /**
     * True from startCleanAnimation until the drawable reports onAnimationsEnd, the no-animation
     * cleanup runs, a remote load fails or reset is called; while it is set, refreshMemory and a
     * second startCleanAnimation do nothing.
     */
    private boolean cleaning;
    /**
     * Last used-memory percentage. A value of 0 means it has not been read yet, so getMemoryUsed
     * and both view builders read it from FreeMemory on demand.
     */
    private float memoryUsed;

    private FreeMemory freeMemory;
    private CleanRemoteHelper remote;

    /**
     * Progress callbacks added by the view builders and addListener; they stay here until
     * removeListener or reset.
     */
    private ArrayList<BaseCleanDrawable.ProgressCallback> listeners;
    /**
     * Amount reported by the last clean that lowered usage, truncated to int, shown in the finish
     * toast and cleared afterwards.
     */
    private int removedCount;
    /**
     * Arms a single forced refresh in updateCleanWidgetMemory. It is set again on each click that
     * launches the external clean app.
     */
    private boolean pmOneKeyClean = true;
    /**
     * Dialog shown when no clean activity can be started; it is kept so that only one is on screen
     * at a time.
     */
    private PhoneMasterDialog dialog;
    /**
     * cleanDone is set when the memory clean completes with animations on and is checked when the
     * sweep phase ends. exploding holds the current sweep effect, which hides the clean layer and
     * changes how the ripple draws. enabled chooses the click branch.
     */
    private boolean cleanDone, exploding, enabled = true;

    /**
     * Chosen once in the constructor from the context's layout direction and applied to every icon
     * this helper builds.
     */
    private int textDirection = BubbleTextView.TEXT_DIRECTION_LTR;

    public CleanHelper(Context context) {
        listeners = new ArrayList<>();
        freeMemory = new FreeMemory(context);
        remote = new CleanRemoteHelper(context);
        if (Utilities.isRtl(context.getResources())){
            textDirection = BubbleTextView.TEXT_DIRECTION_RTL;
        }
        ScreenUtils.getLocalePercentFormat();
    }

    /**
     * Tries the boost intent built with false, then the one built with true. The dialog appears
     * only when both starts fail or anything throws. The cache entry is written whenever no
     * exception occurs, even after the dialog was shown.
     */
    private void launchCleanApp(Launcher launcher, View v) {
        try {
            Intent intent = LauncherMiscUtils.createBoostIntent(false);
            intent.putExtra("NEED_ERROR_TOAST", false);
            boolean started = launcher.startActivitySafely(v, intent, null);
            if (!started) {
                if (!launcher.startActivitySafely(v, LauncherMiscUtils.createBoostIntent(true), null)) {
                    showCleanDialog(launcher);
                }
            }
            IntCache.putCached("com.transsion.phonemaster", IntCache.CODE_ONE);
        } catch (Throwable t) {
            showCleanDialog(launcher);
        }
    }

    /**
     * Does nothing if a dialog is already showing. The dismiss listener clears the reference so
     * the next call creates a fresh dialog.
     */
    private void showCleanDialog(Launcher launcher) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new PhoneMasterDialog(launcher);
        dialog.setDismissListener(new PhoneMasterDialog.DismissListener() {
            @Override
            public void onDismiss() {
                if (dialog != null) {
                    dialog.setDismissListener(null);
                    dialog = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * Configures and fires the burst for one sweep phase. The particle count scales with the
     * profile's ratio, so a ratio of 1.2 gives 60 particles when exploding and 18 otherwise. Only
     * the exploding phase sets a start angle and uses the explode radius.
     */
    static void setupParticles(Launcher launcher, ParticleEmitter burst, boolean exploding, float angle) {
        float scaleRatio = launcher.getScaleInfo().profile.getScaleRatio(launcher.getResources());
        int count = (int) ((exploding ? 50 : 15) * scaleRatio);
        if (exploding) {
            burst.setColor(ContextCompat.getColor(launcher, R.color.clean_widget_particle_color));
            burst.setStartAngle(angle);
        } else {
            burst.setColor(ContextCompat.getColor(launcher, R.color.clean_widget_particle_color));
        }
        Resources resources = launcher.getResources();
        if (exploding) {
            burst.setRadiusRange(resources.getDimensionPixelSize(R.dimen.clean_widget_particle_explode_radius));
        } else {
            burst.setRadiusRange(resources.getDimensionPixelSize(R.dimen.clean_widget_particle_radius));
        }
        burst.setSizeRange(resources.getDimensionPixelSize(R.dimen.clean_widget_particle_speed));
        burst.setScale(scaleRatio);
        burst.emit(exploding, count);
    }

    /**
     * Invalidating the layout makes it redraw its clean layer, which draws the burst with the new
     * alpha.
     */
    static void setParticleProgress(ParticleEmitter burst, CellLayout layout, int alpha) {
        burst.setAlpha(alpha);
        layout.invalidate();
    }

    /**
     * Each registered callback sets its own drawable's progress to this value.
     */
    private void notifyMemoryChanged() {
        if (listeners == null) {
            return;
        }

        for (BaseCleanDrawable.ProgressCallback cb : listeners) {
            cb.onProgressChanged(memoryUsed);
        }
    }

    /**
     * The burst covers the whole layout and starts at the icon center in layout coordinates.
     */
    static ParticleEmitter createParticleSystem(int width, int height, View v, int[] center) {
        ParticleEmitter burst = new ParticleEmitter(width, height);
        burst.setOrigin(center[0], center[1]);
        burst.setTarget(v.getWidth(), v.getHeight());
        return burst;
    }

    /**
     * Returns how many callbacks remain, or -1 when there is no list.
     */
    public int removeListener(BaseCleanDrawable.ProgressCallback cb) {
        if (listeners != null) {
            listeners.remove(cb);
            return listeners.size();
        }
        return -1;
    }

    /**
     * Clearing both flags sends later clicks to the remote branch and cancels any pending forced
     * refresh in updateCleanWidgetMemory.
     */
    public void disableOneKeyClean() {
        enabled = pmOneKeyClean = false;
    }

    public void setRemovedCount(int removedCount) {
        this.removedCount = removedCount;
    }

    public void setCleaning(boolean cleaning){
        this.cleaning = cleaning;
    }

    public void setMemoryUsed(float memoryUsed) {
        this.memoryUsed = memoryUsed;
    }

    /**
     * Resets cleanDone so the next run must set it again, then pushes the final memoryUsed to the
     * icons. A removedCount of 0 or less shows the generic toast; a count of 350 fills "350" into
     * the other message. removedCount is then zeroed, so a later run that frees nothing does not
     * reuse it.
     */
    public void onCleanFinished(Launcher launcher, RecordMemory record, boolean fromHotseat) {
        cleanDone = false;
        notifyMemoryChanged();
        if (removedCount <= 0) {
            launcher.showToast(R.string.clean_best_toast);
        } else {
            launcher.showToastText(launcher.getResources().getString(R.string.clean_remove_all_toast,
                    String.valueOf(removedCount)));
        }
        removedCount = 0;
        launcher.onMemoryCleaned();
    }

    /**
     * Consumes the armed flag, so only the first call after construction or after a launching
     * click forces a refresh.
     */
    public void updateCleanWidgetMemory() {

        LauncherLog.log("XCleanHelper--updateCleanWidgetMemory(), mPmOneKeyClean: " + pmOneKeyClean);
        if (pmOneKeyClean) {
            pmOneKeyClean = false;
            refreshMemory(true);
        }
    }

    /**
     * Called once a run has finished its memory work and, with animations on, its sweep phase.
     */
    public interface CleanCallback {
        void onCleanDone(Launcher launcher, RecordMemory record);
    }

    /**
     * Reads a fresh percentage only when force is true and no clean is running, so the value a
     * running clean will set is not replaced; with force false nothing happens.
     */
    public void refreshMemory(boolean force) {
        if (force && freeMemory != null && !cleaning) {
            memoryUsed = freeMemory.getUsedMemoryPercent(null);
            notifyMemoryChanged();
        }
    }

    /**
     * Rebinds an existing icon view and ignores any view that is not a BubbleTextView. A null
     * drawable from CleanWidgetUtils falls back to a placeholder with no callback. Each call that
     * gets a drawable appends another callback, tied to that drawable, to listeners.
     */
    public void updateCustomWidgetView(View view, ItemInfo itemInfo) {
        if (!(view instanceof BubbleTextView)) {
            return;
        }
        BubbleTextView iconView = (BubbleTextView) view;
        Context context = iconView.getContext();
        if (this.memoryUsed == 0.0F) {
            this.memoryUsed = this.freeMemory.getUsedMemoryPercent(null);
        }

        final BaseCleanDrawable drawable = CleanWidgetUtils.createDrawable(context);
        if (drawable != null) {
            drawable.reloadResources();
            LauncherMiscUtils.setIconBounds(drawable);
            drawable.setProgress(this.memoryUsed);
            iconView.setIconResetImmutably(drawable);
            iconView.setTextDirection(textDirection);
            BaseCleanDrawable.ProgressCallback progressCallback =
                    new BaseCleanDrawable.ProgressCallback() {
                        @Override
                        public void onProgressChanged(float memoryUsedChange) {
                            LauncherLog.log("XCleanHelper-- updateCustomWidgetView memoryUsedChange=" + memoryUsedChange);
                            drawable.setProgress(memoryUsedChange);
                        }
                    };

            if (listeners != null) {
                listeners.add(progressCallback);
                drawable.setProgressCallback(progressCallback);
            }
        } else {
            iconView.setIconResetImmutably(CleanWidgetUtils.createPlaceholder(context));
        }
        itemInfo.title = context.getResources().getString(R.string.clean_widget_title);
        iconView.setContentDescription(itemInfo.title);
        iconView.setText(itemInfo.title);
    }

    /**
     * When enabled, the click is reported, the external clean activity is opened and the one-shot
     * refresh is re-armed for the next updateCleanWidgetMemory call. Otherwise a present remote
     * helper runs the clean itself, and with no remote helper only the click handler is rebound.
     */
    @Override
    public void onCustomWidgetClick(Launcher launcher, BubbleTextView v) {
        if (enabled) {
            AnalyticsDispatcher.reportAthenaCountDefault("pm_clean_click");
            launchCleanApp(launcher, v);
            pmOneKeyClean = true;
        } else if (remote != null) {
            // The remote clean receives the icon's drawable only when it is a CleanWidgetDrawable,
            // otherwise null.
            CleanWidgetDrawable drawable = null;
            if (v.getIcon() instanceof CleanWidgetDrawable) {
                drawable = (CleanWidgetDrawable) v.getIcon();
            }
            remote.startClean(launcher, this, drawable, new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    LauncherLog.log("XCleanHelper--clickCustomWidget(), loadRes failed: " + throwable);
                    cleaning = false;
                    remote.setRunning(false);
                    CleanWidgetUtils.bindClickHandler(launcher, v);
                }
            }, new CleanCallback() {
                @Override
                public void onCleanDone(Launcher launcher, RecordMemory record) {
                    onCleanFinished(launcher, record, ItemInfo.isHotseatItem(v.getTag()));
                }
            });

        } else {
            CleanWidgetUtils.bindClickHandler(launcher, v);
        }
    }

    /**
     * Inflates a new icon and refreshes enabled from LauncherMiscUtils.isSupported on each call,
     * so the click branch follows the latest check. As in updateCustomWidgetView, a drawable gets
     * a progress callback kept in listeners. The view is tagged with itemInfo and given its
     * viewId.
     */
    @Override
    public View createCustomWidgetView(ItemInfo itemInfo, ViewGroup parent, View.OnClickListener clickListener) {

        Context context = parent.getContext();
        BubbleTextView iconView = (BubbleTextView) LayoutInflater.from(context).inflate(R.layout.app_icon, parent, false);
        iconView.setContentDescription(context.getString(R.string.desktop_clean_widget));
        if (this.memoryUsed == 0.0F) {
            this.memoryUsed = this.freeMemory.getUsedMemoryPercent(null);
        }


        enabled = LauncherMiscUtils.isSupported();

        final BaseCleanDrawable drawable = CleanWidgetUtils.createDrawable(context);
        if (drawable != null) {
            drawable.reloadResources();
            LauncherMiscUtils.setIconBounds(drawable);
            drawable.setProgress(this.memoryUsed);
            iconView.setIconResetImmutably(drawable);
            iconView.setTextDirection(textDirection);
            BaseCleanDrawable.ProgressCallback progressCallback =
                    new BaseCleanDrawable.ProgressCallback() {
                        @Override
                        public void onProgressChanged(float memoryUsedChange) {
                            LauncherLog.log("XCleanHelper-- createCustomWidgetView memoryUsedChange=" + memoryUsedChange);
                            drawable.setProgress(memoryUsedChange);
                        }
                    };

            if (listeners != null) {
                listeners.add(progressCallback);
                drawable.setProgressCallback(progressCallback);
            }
        } else {
            iconView.setIconResetImmutably(CleanWidgetUtils.createPlaceholder(context));
        }
        iconView.setCompoundDrawablePadding(LauncherAppState.getInstance().getProfile().iconProfile.drawablePadding);
        itemInfo.title = context.getResources().getString(R.string.clean_widget_title);
        iconView.setContentDescription(itemInfo.title);
        iconView.setText(itemInfo.title);
        if (clickListener != null) {
            iconView.setOnClickListener(clickListener);
        }
        iconView.setId(itemInfo.viewId);
        iconView.setTagCheckable(false);
        iconView.setTag(itemInfo);
        return iconView;
    }

    /**
     * Null callbacks are ignored.
     */
    public void addListener(BaseCleanDrawable.ProgressCallback listener) {
        if (listener != null && listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Returns early unless the icon sits two levels inside a parent. That parent is cast to
     * CellLayout, and the icon must carry a CleanWidgetDrawable. Nothing starts while a run is
     * active; otherwise cleaning is set here and cleared only by the end-of-run paths.
     */
    public void startCleanAnimation(Launcher launcher, BubbleTextView v) {
        if (v.getParent() == null || v.getParent().getParent() == null) {
            return;
        }
        CleanWidgetDrawable drawable = (CleanWidgetDrawable) v.getIcon();
        if (freeMemory == null || cleaning) {
            LauncherLog.d("click clean widget error,"
                    + "may be 'mIsFreeMemory' is " + cleaning
                    + " or 'mFreeMemory' is " + freeMemory
                    + "," + drawable.isAnimationRunning());
            return;
        }
        cleaning = true;
        CellLayout layout = (CellLayout) v.getParent().getParent();

        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        // The icon center comes from its cell layout params: x 100 and width 80 give 140. In scale
        // mode, the layout's scale offset is added.
        int[] center = new int[]{lp.getX() + lp.width / 2, lp.getY() + lp.height / 2};
        if (launcher.isScaleMode()) {
            float[] arr = layout.adapterLocationForScale(center[0], center[1]);
            center[0] += arr[0];
            center[1] += arr[1];
        }

        BitmapRipple ripple = new BitmapRipple(center[0], center[1]);
        // Snapshot of the layout taken before the clean starts; the ripple receives it only when
        // the clean completes with animations on.
        Bitmap bitmap = Utilities.createViewBitmap(layout);

        CleanCallback callback = new CleanCallback() {
            @Override
            public void onCleanDone(Launcher launcher, RecordMemory record) {
                onCleanFinished(launcher, record, ItemInfo.isHotseatItem(v.getTag()));
            }
        };
        runCleanAnimation(launcher, layout, drawable, createParticleSystem(layout.getWidth(), layout.getHeight(), v, center),
                ripple, bitmap, true, v, callback);
    }

    /**
     * Sets the listeners first and starts the clean last, because cleanMemory calls onCleanStart
     * at once and reports completion to whatever listener is set. The layout's layer type is saved
     * and set to none for the run. It is restored either by the no-animation runnable or at the
     * end of the sweep phase. With shake, the icon's layout and the hotseat layout shake together,
     * the hotseat only outside scale mode.
     */
    void runCleanAnimation(final Launcher launcher, final CellLayout layout, final CleanWidgetDrawable drawable,
                                  final ParticleEmitter burst, final BitmapRipple ripple, final Bitmap bitmap,
                                  boolean shake, BubbleTextView v, CleanCallback callback) {

        final boolean animationsDisabled = LauncherMiscUtils.isWindowAnimationDisabled();
        final RecordMemory record = new RecordMemory();

        final int hwType = layout.getLayerType();
        layout.setLayerType(View.LAYER_TYPE_NONE, null);
        final boolean withShake = shake;
        final CellLayout shakeLayer = withShake ? launcher.getHotseatLayout() : null;
        final CleanShakeAnimation cellAnimation = withShake ? new CleanShakeAnimation() : null;
        final CleanShakeAnimation layerAnimation = withShake ? new CleanShakeAnimation() : null;
        final BubbleTextView view = v;

        // The layer shows only while no exploding sweep runs; drawing puts the burst first and the
        // ripple over it.
        CellLayout.ShowCleanLayer showCleanLayer = new CellLayout.ShowCleanLayer() {
            @Override
            public boolean isLayerVisible() {
                return !exploding;
            }

            @Override
            public void drawLayer(Canvas canvas) {
                burst.draw(canvas);
                ripple.draw(canvas, exploding);
            }
        };
        layout.setShowCleanLayer(showCleanLayer);

        freeMemory.setListener(new FreeMemory.MemoryCleanListener() {
            @Override
            public void onCleanStart() {
                // With window animations off, no drawable or shake animation starts, which is why
                // completion then does the cleanup itself.
                if (!animationsDisabled) {
                    drawable.startAnimation();
                    if (withShake) {
                        cellAnimation.startShake(layout, view, false);
                        if (!launcher.isScaleMode()) {
                            layerAnimation.startShake(shakeLayer, view, true);
                        }
                    }
                }
            }

            @Override
            public void onCleanComplete(float removedMemory, float memoryUsInPercent) {
                record.recordMemory(launcher, false);

                if (memoryUsInPercent < memoryUsed) {
                    memoryUsed = memoryUsInPercent;
                    removedCount = (int) removedMemory;
                }

                drawable.setTargetProgress(memoryUsed);
                // With animations off no sweep phase will end, so the cleanup and the finish
                // callback are posted to the main looper here. Otherwise the ripple gets the
                // snapshot, the drawable is asked to finish, and cleanDone lets onPhaseEnd run the
                // finish callback.
                if (animationsDisabled){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            layout.setLayerType(hwType, null);
                            layout.setShowCleanLayer(null);
                            ripple.release();
                            drawable.setListener(null);
                            cleaning = false;
                            callback.onCleanDone(launcher, record);
                        }
                    });
                } else {
                    ripple.setBitmap(bitmap);
                    drawable.requestFinish();
                    cleanDone = true;
                }
            }
        });

        drawable.setListener(new CleanWidgetDrawable.CleanAnimationListener() {
            @Override
            public void onSweepStart(boolean sweepEffect, float startAngle) {
                // The stored effect sets the clean layer's visibility and the ripple drawing until
                // the phase ends.
                exploding = sweepEffect;
                CleanHelper.setupParticles(launcher, burst, sweepEffect, startAngle);
            }

            @Override
            public void onAlphaChanged(int alpha, boolean rippleUpdated) {
                if (rippleUpdated) {
                    ripple.updateMesh();
                }
                CleanHelper.setParticleProgress(burst, layout, alpha);
            }

            @Override
            public void onAnimationsEnd() {
                cleaning = false;
            }

            @Override
            public void onPhaseEnd(boolean sweepEffect) {
                if (sweepEffect) {
                    exploding = false;
                    burst.clear();
                    layout.enableHardwareLayer(false);
                    layout.setLayerType(hwType, null);
                    layout.setShowCleanLayer(null);
                    ripple.release();
                    if (cleanDone) {
                        callback.onCleanDone(launcher, record);
                    }
                } else if (withShake) {
                    cellAnimation.stopShake(layout);
                    layerAnimation.stopShake(shakeLayer);
                }
            }

            @Override
            public void onRepeat(boolean rippleUpdated) {
                burst.setLooping(rippleUpdated);
            }
        });
        //clean memory
        freeMemory.cleanMemory();
    }

    /**
     * Drops all progress callbacks and clears cleaning, which lets a new run start.
     */
    public void reset() {
        if (listeners != null) {
            listeners.clear();
        }
        cleaning = false;
    }

    public FreeMemory getFreeMemory() {
        return freeMemory;
    }

    /**
     * Reads the percentage from FreeMemory on first use, or whenever it is still 0.
     */
    public float getMemoryUsed() {
        if (memoryUsed == 0) {
            memoryUsed = freeMemory.getUsedMemoryPercent(null);
        }
        return memoryUsed;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    /**
     * True only when a remote helper exists and reports itself running.
     */
    public boolean isRemoteReady() {
        return remote != null && remote.getRunning();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
