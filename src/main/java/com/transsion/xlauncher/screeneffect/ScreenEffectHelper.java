/*
 * Holds the one active page effect for a Workspace and routes update, duration, scale and reset
 * requests to it. The effect type comes from the in-memory launcher settings, clamped to 0–7, and
 * each value maps to one of eight effect classes. The instance is rebuilt only when the type
 * changes. Camera distance is derived once from the system display metrics and shared by the 3D
 * effects built afterwards. Changing the type updates memory at once and persists the value on a
 * background thread.
 */
package com.transsion.xlauncher.screeneffect;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Workspace;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.setting.SettingPreferences;
import app.utils.ThreadPool;

public class ScreenEffectHelper {
    private DisplayMetrics displayMetrics;
    private float cameraDistance;
    private ScreenEffect screenEffect;
    private Workspace workspace = null;

    public ScreenEffectHelper(Context context, Workspace workspace) {
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Camera distance is 2^density × widthPixels plus widthPixels × density. For density 2 and
        // width 1080 that is 4320 + 2160 = 6480.
        cameraDistance = (float) (Math.pow(2, displayMetrics.density) * displayMetrics.widthPixels);
        cameraDistance += displayMetrics.widthPixels * displayMetrics.density;
        this.workspace = workspace;
        createEffect(getSavedEffectType());
    }

    private void createEffect(int screenEffectType) {
        // An unchanged type keeps the existing instance, so its enabled flag is kept as well.
        if (screenEffect == null || screenEffect.getType() != screenEffectType) {
            screenEffect = null;
            switch (screenEffectType) {
                case 0:
                    screenEffect = new DefaultScreenEffect(screenEffectType);
                    break;
                case 1:
                    screenEffect = new ZoomScreenEffect(screenEffectType);
                    break;
                case 2:
                    screenEffect = new CubeScreenEffect(screenEffectType, cameraDistance);
                    break;
                case 3:
                    screenEffect = new FlipScreenEffect(screenEffectType, cameraDistance);
                    break;
                case 4:
                    // The stack effect gets the distance multiplied by density again, 12960 in the
                    // example above.
                    screenEffect = new StackScreenEffect(screenEffectType, cameraDistance * displayMetrics.density);
                    break;
                case 5:
                    screenEffect = new RotateScreenEffect(screenEffectType, cameraDistance);
                    break;
                case 6:
                    screenEffect = new FadeScreenEffect(screenEffectType);
                    break;
                case 7:
                    screenEffect = new ScaleScreenEffect(screenEffectType, cameraDistance);
                    break;
                // An unknown type leaves no effect. The getters then return 0, updates only log,
                // and refreshEffectIfChanged no longer rebuilds.
                default:
                    screenEffect = null;
            }
        }
    }

    public float getEffectScale() {
        if (screenEffect != null) {
            return screenEffect.getScale();
        } else {
            return 0f;
        }
    }

    public int getDefaultDuration() {
        return 700;
    }

    public int getEffectDuration() {
        if (screenEffect != null) {
            return screenEffect.getDuration();
        } else {
            return 0;
        }
    }

    public int getSavedEffectType() {
        int type = LauncherAppState.getInstance().getSettings().screenEffectType;
        // Out-of-range values fall back to the default effect.
        if (type < 0 || type > 7) {
            type = 0;
        }
        return type;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public boolean refreshEffectIfChanged() {
        if (screenEffect != null && screenEffect.getType() != getSavedEffectType()) {
            createEffect(getSavedEffectType());
            return true;
        }
        return false;
    }

    public void resetView(View view) {
        // Only types 2 to 7 reset here; the default and zoom effects already reset on every
        // update.
        if (screenEffect != null && screenEffect.getType() > 1) {
            screenEffect.reset(view);
        }
    }

    public void setEffectType(final Context context, final int effectType) {
        createEffect(effectType);
        // The in-memory setting is written before the preference, so getSavedEffectType sees the
        // new type at once. The preference write runs on the thread pool.
        LauncherAppState.getInstance().getSettings().screenEffectType = effectType;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                SettingPreferences.putInt(context, "settings_screen_effect_type", effectType);
            }
        });
    }

    public void setEffectEnabled(boolean enabled) {
        if (screenEffect != null) {
            screenEffect.setEnabled(enabled);
        }
    }

    public void updateScreenEffect(float progress, View view, boolean fadeEarly) {
        if (screenEffect != null) {
            // Exceptions thrown by an effect are logged and swallowed, so they never reach the
            // caller.
            try {
                screenEffect.update(progress, view, fadeEarly);
            } catch (Exception e) {
                LauncherLog.error("updateScreenEffect:" + e);
            }
        } else {
            Log.e("XOSLauncher", "updateScreenEffect error,because  mScreenEffect = " + screenEffect);
        }
    }

}
