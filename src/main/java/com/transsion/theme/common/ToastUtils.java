package com.transsion.theme.common;

import com.transsion.theme.ThemeUtils;

/**
 * Toasts of the store's screens, by string resource or text; shown through ThemeUtils.
 */
public class ToastUtils {

    public static void showToast(int resId) {
        ThemeUtils.showToastByCode(resId);
    }

    public static void showToast(String text) {
        ThemeUtils.showToastText(text);
    }

    public static void showToastByCode(int resId) {
        ThemeUtils.showToastByCode(resId);
    }

    public static void showToastResId(int resId) {
        ThemeUtils.showToastByResId(resId);
    }

    public static void showToastString(String text) {
        ThemeUtils.showToastText(text);
    }

    public static void showMessageResId(int resId) {
        ThemeUtils.showToastByCode(resId);
    }

    public static void showMessageString(String text) {
        ThemeUtils.showToastText(text);
    }
}
