package com.transsion.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.transsion.core.CoreUtil;

/**
 * Shows a toast with the context given to CoreUtil; nothing shows before CoreUtil.init.
 */
public class ToastUtil {

    public static void showToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        Context context = CoreUtil.getContext();
        if (context != null) {
            show(context.getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        Context context = CoreUtil.getContext();
        if (context != null) {
            show(context.getText(resId), Toast.LENGTH_LONG);
        }
    }

    private static void show(CharSequence text, int duration) {
        Context context = CoreUtil.getContext();
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
