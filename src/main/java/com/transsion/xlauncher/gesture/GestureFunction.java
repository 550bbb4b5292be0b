/*
 * Maps stored gesture settings to one of eight gesture actions, either from an integer code or
 * from a constant's name. The codes 0 to 7 follow the declaration order, so the value getOrdinal
 * returns for a name gives the same constant when passed back to getFunction(int). Reordering or
 * inserting constants would shift every stored code.
 */
package com.transsion.xlauncher.gesture;

import android.text.TextUtils;

import com.transsion.launcher.Logger;

public enum GestureFunction {
    ALL_APPS,
    NOTIFICATION,
    SEARCH,
    VOICE_SEARCH,
    LAUNCHER_SETTING,
    HIDE_APP,
    START_APP,
    NONE;

    /**
     * Each step assigns function before testing its code, so when nothing from 0 to 7 matches,
     * function already holds NONE. An out-of-range value such as -1 or 8 is logged and resolves to
     * NONE instead of throwing.
     */
    @SuppressWarnings("ConstantConditions")
    public static GestureFunction getFunction(int value) {
        GestureFunction function = ALL_APPS;
        if (value == 0) {
            return function;
        }
        function = NOTIFICATION;
        if (value == 1) {
            return function;
        }
        function = SEARCH;
        if (value == 2) {
            return function;
        }
        function = VOICE_SEARCH;
        if (value == 3) {
            return function;
        }
        function = LAUNCHER_SETTING;
        if (value == 4) {
            return function;
        }
        function = HIDE_APP;
        if (value == 5) {
            return function;
        }
        function = START_APP;
        if (value == 6) {
            return function;
        }
        function = NONE;
        if (value == 7) {
            return function;
        }
        Logger.logError("GestureFunction--getFunction, value not found, value=" + value);
        return function;
    }

    /**
     * Resolves through the name lookup below, so an unknown or null name yields START_APP's
     * ordinal, 6.
     */
    public static int getOrdinal(String GestureFunction) {
        return getFunction(GestureFunction).ordinal();
    }

    /**
     * Names must match exactly, case included. WALLPAPER_PREVIEW is folded into NONE, and every
     * other string falls through to START_APP, including null and "START_APP" itself.
     */
    public static GestureFunction getFunction(String funcName) {
        GestureFunction function = ALL_APPS;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        function = NOTIFICATION;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        function = SEARCH;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        function = VOICE_SEARCH;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        function = LAUNCHER_SETTING;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        function = HIDE_APP;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        function = NONE;
        if (TextUtils.equals(funcName, function.name())) {
            return function;
        }
        if (TextUtils.equals(funcName, "WALLPAPER_PREVIEW")){
            return function;
        }
        return START_APP;
    }
}
