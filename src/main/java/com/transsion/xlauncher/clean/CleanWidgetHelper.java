/*
 * Builds and drives the launcher's memory-clean widget. d and bindCustomWidgetView give an icon a
 * CleanDrawable showing memoryPercent and register a ProgressListener for it. notifyListeners,
 * called from refreshMemory, updateMemory and onCleanFinished, then pushes the shared percent to
 * every icon. A click goes to b: when com.transsion.phonemaster was found at construction, it
 * sends that app's clean intents. Otherwise it plays a remote animation through RemoteAnimHelper
 * or calls startCleanAnimation directly. startCleanAnimation wires CleanManager, the drawable, the
 * wave, the particles and the shakes through this package's callback classes, which write back the
 * package-private fields; cleaning blocks a second run and memory refreshes until a run finishes.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieListener;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.widget.c_2;
import com.android.launcher3.z6;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.clean.anim.RemoteAnimHelper;
import analytics.AthenaTracker;
import app.tracking.cache.ResultCache;
import norrelia.PmCleanIntents;
import app.launcher.ImageUtils;
import app.guide.GuideDialog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;

import java.util.ArrayList;

public class CleanWidgetHelper extends c_2 {
    /**
     * Memory freed by the last run, truncated to a whole number by CleanAnimationCallback;
     * onCleanFinished uses it for the toast and then resets it to 0.
     */
    int removedCount;
    /**
     * Usage percent shown by every icon; 0 means unmeasured, and d, bindCustomWidgetView and
     * getMemoryPercent load it then.
     */
    float memoryPercent;
    boolean cleaning;
    /**
     * Written by CleanEffectCallback and read by CleanLayerCallback to hide the layer and pick the
     * wave drawing.
     */
    boolean exploding;
    boolean needsRefresh;

    private CleanManager cleanManager;
    private RemoteAnimHelper resourceLoader;
    private GuideDialog dialog;
    private boolean cleanEnabled = true;
    /**
     * While true, the next updateWidgetMemory measures memory once.
     */
    private boolean pmOneKeyClean = true;
    private int textDirectionMode = View.TEXT_DIRECTION_LTR;
    /**
     * Holds one listener per icon built by d or bindCustomWidgetView; only removeMemoryListener
     * and clearListeners take them out.
     */
    private ArrayList<BaseCleanWidget.ProgressListener> memoryListeners = new ArrayList<>();

    public CleanWidgetHelper(Context context) {
        cleanManager = new CleanManager(context);
        resourceLoader = new RemoteAnimHelper(context);
        if (Utilities.isRtl(context.getResources())) {
            textDirectionMode = View.TEXT_DIRECTION_RTL;
        }
        ItelUtils.getLocalePercentFormat();
        Object info = LauncherUtils.getAppInfo(LauncherAppState.getAppContext(), "com.transsion.phonemaster");
        // The phonemaster path in b is used only when this app's info was found.
        cleanEnabled = info != null;
    }

    @Override
    public void b(@NonNull Launcher launcher, @NonNull BubbleTextView bubbleTextView) {
        if (cleanEnabled) {
            AthenaTracker.postCountEvent("pm_clean_click");
            boolean handled = false;
            try {
                LauncherAppState.getAppContext();
                final Intent intent = PmCleanIntents.getPmCleanIntent(false);
                intent.putExtra("NEED_ERROR_TOAST", false);
                // The intent with the error toast turned off is tried first, then
                // getPmCleanIntent(true). If launcher.d7 handles neither, or anything throws, the
                // fallback dialog appears. The cache is marked STATE_ON only when no throw occurs.
                handled = launcher.d7(bubbleTextView, intent, null);
                if (!handled) {
                    LauncherAppState.getAppContext();
                    handled = launcher.d7(bubbleTextView, PmCleanIntents.getPmCleanIntent(true), null);
                }
                if (!handled) {
                    showFallbackDialog(launcher);
                }
                ResultCache.putCached("com.transsion.phonemaster", ResultCache.STATE_ON);
            } catch (Throwable e) {
                showFallbackDialog(launcher);
            }
            // Setting this makes the next updateWidgetMemory refresh memory after returning from
            // phonemaster.
            pmOneKeyClean = true;
            return;
        }
        if (resourceLoader != null) {
            // The drawable is null when the icon is not a CleanDrawable.
            CleanDrawable drawable = bubbleTextView.getIcon() instanceof CleanDrawable ? (CleanDrawable) bubbleTextView.getIcon() : null;
            resourceLoader.play(launcher, this, drawable, new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable result) {
                    Logger.logDebug("XCleanHelper--clickCustomWidget(), loadRes failed: " + result);
                    // When loading the remote animation fails, both flags are cleared and the
                    // built-in animation runs on the c_2 from launcher.F3(0), if any.
                    cleaning = false;
                    resourceLoader.setPlaying(false);
                    c_2 widget = launcher.F3(0);
                    if (widget == null) return;
                    ((CleanWidgetHelper) widget).startCleanAnimation(launcher, bubbleTextView);
                }
            }, new WidgetClickListener() {
                @Override
                public void onWidgetClick(Launcher launcher, MemoryRecorder recorder) {
                    onCleanFinished(launcher);
                }
            });

        } else {
            c_2 widget = launcher.F3(0);
            if (widget == null) return;
            ((CleanWidgetHelper) widget).startCleanAnimation(launcher, bubbleTextView);
        }

    }

    @Override
    public View d(@NonNull z6 iteminfo, @NonNull ViewGroup parent, View.OnClickListener clicker) {
        Context context = parent.getContext();
        final BubbleTextView icon = (BubbleTextView) LayoutInflater.from(context).inflate(R.layout.app_icon, parent, false);
        icon.setContentDescription(context.getString(R.string.desktop_clean_widget));
        // Measured only when no value has been stored yet, so every new icon starts from the
        // shared percent.
        if (memoryPercent == 0) {
            memoryPercent = cleanManager.getMemoryUsagePercent(null);
        }
        final CleanDrawable widget = new CleanDrawable(context);
        widget.refresh();
        ImageUtils.setIconBounds(widget);
        widget.setProgress(memoryPercent);
        icon.setIconResetImmutably(widget);
        icon.setTextDirection(textDirectionMode);
        BaseCleanWidget.ProgressListener memoryListener = new BaseCleanWidget.ProgressListener() {
            @Override
            public void onProgressChanged(float memoryUsedChange) {
                Logger.logDebug("XCleanHelper-- createCustomWidgetView memoryUsedChange=" + memoryUsedChange);
                widget.setProgress(memoryUsedChange);
            }
        };
        if (memoryListeners != null) {
            memoryListeners.add(memoryListener);
            // The listener goes both into the shared list and onto the drawable.
            widget.listener = memoryListener;
        }
        icon.setCompoundDrawablePadding(LauncherAppState.getInstance().getDeviceProfile().iconDrawablePaddingPx);
        iteminfo.title = context.getResources().getString(R.string.clean_widget_title);
        icon.setContentDescription(iteminfo.title);
        icon.setText(iteminfo.title);
        icon.setOnClickListener(clicker);
        icon.setId(iteminfo.viewId);
        icon.setTagCheckable(false);
        icon.setTag(iteminfo);
        return icon;
    }

    public void bindCustomWidgetView(@NonNull View view, @NonNull z6 itemInfo) {
        if (!(view instanceof BubbleTextView)) return;
        final BubbleTextView icon = (BubbleTextView) view;
        Context context = icon.getContext();
        // Rebinds an existing icon with a new drawable and listener, but leaves its click
        // listener, id and tag as they were.
        if (memoryPercent == 0) {
            memoryPercent = cleanManager.getMemoryUsagePercent(null);
        }
        final CleanDrawable widget = new CleanDrawable(context);
        widget.refresh();
        ImageUtils.setIconBounds(widget);
        widget.setProgress(memoryPercent);
        icon.setIconResetImmutably(widget);
        icon.setTextDirection(textDirectionMode);
        BaseCleanWidget.ProgressListener memoryListener = new BaseCleanWidget.ProgressListener() {
            @Override
            public void onProgressChanged(float memoryUsedChange) {
                Logger.logDebug("XCleanHelper-- updateCustomWidgetView memoryUsedChange=" + memoryUsedChange);
                widget.setProgress(memoryUsedChange);
            }
        };
        if (memoryListeners != null) {
            memoryListeners.add(memoryListener);
            widget.listener = memoryListener;
        }
        itemInfo.title = context.getResources().getString(R.string.clean_widget_title);
        icon.setContentDescription(itemInfo.title);
        icon.setText(itemInfo.title);
    }

    public void updateWidgetMemory() {
        Logger.logDebug("XCleanHelper--updateCleanWidgetMemory(), mPmOneKeyClean: " + pmOneKeyClean);
        // One-shot refresh: it happens only after b set the flag, and the flag is cleared first.
        if (pmOneKeyClean) {
            pmOneKeyClean = false;
            refreshMemory(true);
        }
    }

    public void onCleanFinished(@NonNull Launcher launcher) {
        // needsRefresh is cleared before anything else, so CleanEffectCallback does not report
        // this run again.
        needsRefresh = false;
        notifyListeners();
        // A removedCount of 0 or less picks clean_best_toast; a count of 350 fills
        // clean_remove_all_toast with "350".
        if (removedCount <= 0) {
            launcher.W6(R.string.clean_best_toast);
        } else {
            String text = launcher.getResources().getString(R.string.clean_remove_all_toast, String.valueOf(removedCount));
            AppHelper.showToast(launcher, text, Toast.LENGTH_SHORT);
        }
        removedCount = 0;
        launcher.o6();
    }

    private void showFallbackDialog(Launcher launcher) {
        // At most one dialog shows at a time; the dismiss listener nulls the field so the next
        // fallback builds a fresh dialog.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new GuideDialog(launcher);
        dialog.setDismissListener(new GuideDialog.DismissListener() {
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

    public void refreshMemory(boolean restart) {
        // Nothing is measured unless restart is true, and the value is not overwritten while a run
        // is feeding its own results in.
        if (!restart || cleanManager == null) {
            return;
        }
        if (cleaning) return;
        memoryPercent = cleanManager.getMemoryUsagePercent(null);
        notifyListeners();
    }

    public void updateMemory(float usage) {
        if (cleanManager == null) return;
        if (cleaning) return;
        memoryPercent = usage;
        notifyListeners();
    }

    private void notifyListeners() {
        if (memoryListeners == null) {
            return;
        }
        for (BaseCleanWidget.ProgressListener listener : memoryListeners) {
            listener.onProgressChanged(memoryPercent);
        }
    }

    /**
     * Returns the number of listeners left, or -1 when there is no list.
     */
    public int removeMemoryListener(BaseCleanWidget.ProgressListener listener) {
        if ((memoryListeners != null)) {
            memoryListeners.remove(listener);
            return memoryListeners.size();
        }
        return -1;
    }

    public void addMemoryListener(BaseCleanWidget.ProgressListener listener) {
        if (listener == null) {
            return;
        }
        if (memoryListeners != null) {
            memoryListeners.add(listener);
        }
    }

    public void disableClean() {
        cleanEnabled = false;
        pmOneKeyClean = false;
        PmCleanIntents.disable();
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public void setMemoryPercent(float memoryPercent) {
        this.memoryPercent = memoryPercent;
    }

    public void setRemovedCount(int removedCount) {
        this.removedCount = removedCount;
    }

    public void clearListeners() {
        if (memoryListeners != null) {
            memoryListeners.clear();
        }
        // Also ends any run in progress from the widget's point of view, so startCleanAnimation
        // accepts clicks again.
        cleaning = false;
    }

    public void startCleanAnimation(@NonNull Launcher launcher, @NonNull final BubbleTextView textView) {
        // The icon must sit two levels inside a CellLayout, which the cast below relies on.
        if (textView.getParent() == null || textView.getParent().getParent() == null) return;
        final CleanDrawable widget = (CleanDrawable) textView.getIcon();
        // This check comes before cleaning is set, so a second click is ignored until a callback
        // or clearListeners clears the flag.
        if (cleanManager == null || cleaning) {
            Logger.logError("click clean widget error,may be 'mIsFreeMemory' is " + cleaning + " or 'mFreeMemory' is " +
                    cleanManager + "," + widget.isAnimating());
            return;
        }
        cleaning = true;
        final CellLayout layout = (CellLayout) textView.getParent().getParent();
        final CellLayout.LayoutParams params = (CellLayout.LayoutParams) textView.getLayoutParams();
        int[] touchPoint = new int[2];
        // The effect starts at the icon's centre in layout coordinates: x 200 with width 100 gives
        // 250.
        touchPoint[0] = params.getX() + params.width / 2;
        touchPoint[1] = params.getY() + params.height / 2;
        if (launcher.Z4()) {
            // Shift the touch point by the offset the layout reports for it
            float[] offset = layout.k(touchPoint[0], touchPoint[1]);
            touchPoint[0] = (int) (touchPoint[0] + offset[0]);
            touchPoint[1] = (int) (touchPoint[1] + offset[1]);
        }
        final WaveDistortion waveDistortion = new WaveDistortion(touchPoint[0], touchPoint[1]);
        // The snapshot is taken before the layer type changes; CleanAnimationCallback gives it to
        // the wave on its non-finishing path.
        final Bitmap bitmap = Utilities.createViewBitmap(layout);
        int w = layout.getWidth();
        int h = layout.getHeight();
        ParticleEmitter emitter = new ParticleEmitter(w, h);
        emitter.setOrigin(touchPoint[0], touchPoint[1]);
        emitter.setTarget(textView.getWidth(), textView.getHeight());
        WidgetClickListener clickListenerInner = new WidgetClickListener() {
            @Override
            public void onWidgetClick(Launcher launcher, MemoryRecorder cleanState) {
                onCleanFinished(launcher);
            }
        };
        // True when window animations are off. It becomes CleanAnimationCallback's
        // finishOnMainThread, which makes the run end without the icon animation or shakes.
        boolean draging = ImageUtils.isWindowAnimationDisabled();
        final MemoryRecorder cleanState = new MemoryRecorder();
        final WidgetClickListener clickListener = clickListenerInner;
        // The original layer type is saved for CleanEffectCallback to restore once the effect ends
        // normally.
        final int layerType = layout.getLayerType();
        layout.setLayerType(View.LAYER_TYPE_NONE, null);
        final CellLayout secondLayout = launcher.Q3();
        final CleanShakeAnimation shakeAnimation = new CleanShakeAnimation();
        final CleanShakeAnimation secondShakeAnimation = new CleanShakeAnimation();
        // The layer and both listeners are set before cleanMemory, because cleanMemory calls the
        // listener's onComplete immediately.
        layout.setShowCleanLayer(new CleanLayerCallback(this, emitter, waveDistortion));
        cleanManager.setListener(new CleanAnimationCallback(this, draging, widget, true, shakeAnimation, layout, textView, launcher, secondShakeAnimation,
                secondLayout, cleanState, waveDistortion, clickListener, bitmap));
        widget.setListener(new CleanEffectCallback(this, launcher, emitter, waveDistortion, layout, layerType, clickListener, cleanState, true, shakeAnimation, secondShakeAnimation, secondLayout));
        cleanManager.cleanMemory();
    }

    public CleanManager getCleanManager() {
        return cleanManager;
    }

    public float getMemoryPercent() {
        // Loads the percent on first use.
        if (memoryPercent == 0) {
            memoryPercent = cleanManager.getMemoryUsagePercent(null);
        }
        return memoryPercent;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public boolean isResourceLoaded() {
        // True only while the remote animation is playing.
        return resourceLoader != null && resourceLoader.isPlaying();
    }

    public boolean isCleanEnabled() {
        return cleanEnabled;
    }

    public interface WidgetClickListener {
        void onWidgetClick(Launcher launcher, MemoryRecorder clenaState);
    }

}
