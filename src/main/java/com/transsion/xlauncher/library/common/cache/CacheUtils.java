/*
 * Copies a fixed set of launcher settings from the IMMKV store xlauncher_preferences into
 * direct-boot SharedPreferences of the same name. migrateData first asks needMigrateData, which
 * checks a marker in a separate IMMKV store. Only when that returns true does it run
 * migrateDataInner. migrateDataInner feeds each KeyType to a MigrateConsumer that writes into one
 * shared editor, and the editor is applied once after the whole list. Any failure on this path is
 * logged and swallowed.
 */
package com.transsion.xlauncher.library.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.log.AppLog;
import app.launcher.util.ItelUtils;

import java.util.Arrays;

public class CacheUtils {
    /**
     * Shared debug logger, also used by MigrateConsumer, so every message from the migration
     * carries the CacheUtilsTag: prefix.
     */
    public static void log(String msg) {
        AppLog.debug("CacheUtilsTag:" + msg);
    }

    @WorkerThread
    public static void migrateData(@NonNull Context context, @Nullable String processName) {
        // 从itel 的 xlauncher_preferences 中迁移数据
        log("migrateData: processName = " + processName);
        // Catching Throwable means even errors from the storage layers only reach the debug log,
        // never the caller.
        try {
            // A null process name skips migration entirely.
            if (processName != null) {
                if (needMigrateData(context, processName)) {
                    migrateDataInner(context, processName);
                }
            }
        } catch (Throwable throwable) {
            Log.d("CacheUtilsTag:", "migrateData: error = ", throwable);
        }
    }

    @WorkerThread
    private static void migrateDataInner(@NonNull Context context, @NonNull String process) {
        log("migrateDataInner: start migrate");
        // All writes are staged in this one editor and reach the preferences only through the
        // apply call after the loop, so an exception partway through the list leaves the
        // preferences unchanged.
        final SharedPreferences.Editor editor = ItelUtils.getDirectBootSp(context, "xlauncher_preferences")
                .edit();
        IMMKV itelMmkv = IMMKV.Companion.create("xlauncher_preferences",
                process);
        // Each key's class decides which getter and setter MigrateConsumer uses; keys not in this
        // list are never copied.
        Arrays.asList(
                KeyType.of("ui_dynamic_grid_size", String.class),
                KeyType.of("settings_screen_effect_type", Integer.class),
                KeyType.of("settings_all_apps_view_type", Integer.class),

                KeyType.of("ui_dynamic_icon_size_scale", String.class),

                KeyType.of("ui_dynamic_folder_columns", Integer.class),
                KeyType.of("ui_dynamic_folder_preview_num", Integer.class),

                KeyType.of("settings_pin_icons_switch", Boolean.class),

                KeyType.of("setting_folder_scroll_switch", Boolean.class),

                KeyType.of("settings_support_workspace_infinite_scroll", Boolean.class),

                KeyType.of("settings_cover_position_switch", Boolean.class),
                KeyType.of("settings_blur_bg", Boolean.class),

                KeyType.of("settings_gesture_fling_up_fun", String.class),
                KeyType.of("settings_gesture_fling_down_fun", String.class),
                KeyType.of("settings_gesture_two_fingers_fling_up_fun", String.class),
                KeyType.of("settings_gesture_two_fingers_fling_down_fun", String.class),
                KeyType.of("settings_gesture_two_fingers_pinch_in_fun", String.class),
                KeyType.of("settings_gesture_two_fingers_pinch_out_fun", String.class),
                KeyType.of("settings_gesture_two_fingers_rotate_cw_fun", String.class),
                KeyType.of("settings_gesture_two_fingers_rotate_ccw_fun", String.class),

                KeyType.of("ui_dynamic_text_color_primary_mode", Integer.class),
                KeyType.of("ui_dynamic_color_primary_user", Integer.class)
        ).forEach(new MigrateConsumer(editor, itelMmkv));
        editor.apply();
    }

    @WorkerThread
    private static boolean needMigrateData(@NonNull Context context,
                                    @NonNull String process) {
        // Only the process whose name equals the package name migrates; every other process
        // returns false without touching the marker store.
        final boolean sameProcess = TextUtils.equals(context.getPackageName(), process);
        if (sameProcess) {
            IMMKV mmkv = IMMKV.Companion.create("com.transsion.xlauncher.library.itel", process);
            // A true result from removing the marker key is treated as already migrated; otherwise
            // the marker is read with a default of true and the method reports that migration is
            // needed.
            if (mmkv.remove("is_migrate_sp_key" + process)) {
                log("needMigrateData: has migrated");
                return false;
            } else {
                mmkv.getBoolean("is_migrate_sp_key" + process,
                        true);
                return true;
            }
        } else {
            log("needMigrateData: not migrate");
            return false;
        }
    }

    /**
     * 确定数据源的key和类型
     */
    static class KeyType {
        @NonNull
        final String key;
        /**
         * Compared by identity in MigrateConsumer, so it must be exactly String.class,
         * Integer.class or Boolean.class; a primitive class such as int.class would match none of
         * them and the key would be skipped.
         */
        @NonNull
        final Class<?> type;

        private KeyType(@NonNull String key, @NonNull Class<?> type) {
            this.key = key;
            this.type = type;
        }

        public static KeyType of(@NonNull String key, @NonNull Class<?> type) {
            return new KeyType(key, type);
        }
    }
}
