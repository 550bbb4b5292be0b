/*
 * Background job that publishes the chosen text color and a JSON shadow description to
 * Settings.Global, then notifies observers of each changed key. The system user writes the base
 * keys; any other user writes keys with its user handle's hash appended, so each user keeps its
 * own values.
 */
package com.transsion.xlauncher.palette;

import android.content.Context;
import android.provider.Settings;

import com.android.launcher3.compat.UserHandleCompat;
import com.google.gson.Gson;

import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

/**
 * Captures the theme id and color at submit time, but reads the shadow radius and color from the
 * shared controls only when run.
 */
class PaletteSaveTask implements Runnable {
    final PaletteControls controls;
    final int themeId;
    final Context context;
    final int textColor;

    PaletteSaveTask(PaletteControls controls, int themeId, Context context, int iColor) {
        this.controls = controls;
        this.themeId = themeId;
        this.context = context;
        this.textColor = iColor;
    }

    @Override
    public void run() {
        // The bean's first value is the shadow radius for theme id 1 and 0 otherwise, matching
        // applyTextShadow when allow is false; the 0 and 2 that follow are the same offsets it
        // uses.
        int shadowColor = 0;
        if (1 == themeId) {
            shadowColor = controls.textShadowRadius;
        }
        LauncherTextShadowBean bean = new LauncherTextShadowBean(shadowColor, 0, 2, controls.textShadowColor);
        Gson gson = new Gson();
        String shadowJson = gson.toJson(bean);
        //支持多用户
        if (ItelUtils.isSystemUser(context)) {
            Settings.Global.putInt(context.getContentResolver(), "itel_launcher_text_color", textColor);
            Settings.Global.putString(context.getContentResolver(), "itel_launcher_text_shadow_color", shadowJson);
            context.getContentResolver().notifyChange(Settings.Global.getUriFor("itel_launcher_text_color"), null, 32768);
            context.getContentResolver().notifyChange(Settings.Global.getUriFor("itel_launcher_text_shadow_color"), null, 32768);
        } else {
            int hashCode = UserHandleCompat.myUserHandle().hashCode();
            Settings.Global.putInt(context.getContentResolver(), CommonUtils.concatStringInt("itel_launcher_text_color", hashCode), textColor);
            Settings.Global.putString(context.getContentResolver(), "itel_launcher_text_shadow_color" + hashCode, shadowJson);
            context.getContentResolver().notifyChange(Settings.Global.getUriFor("itel_launcher_text_color" + hashCode), null, 32768);
            context.getContentResolver().notifyChange(Settings.Global.getUriFor("itel_launcher_text_shadow_color" + hashCode), null, 32768);
        }
    }
}
