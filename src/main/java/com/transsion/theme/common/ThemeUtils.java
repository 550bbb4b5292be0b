package com.transsion.theme.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.transsion.theme.common.permission.PermissionHelper;

/**
 * Helpers the theme screens share with the launcher.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Hides the soft keyboard of the activity the context belongs to. */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Local themes are read from storage: they load only while the storage permission is held. */
    public static boolean canLoadThemes(Activity activity) {
        return new PermissionHelper().hasStoragePermission(activity);
    }
}
