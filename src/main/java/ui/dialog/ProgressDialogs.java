/*
 * Builds progress dialogs that are indeterminate, cannot be cancelled, use the theme's progress
 * style and sit at the bottom of the screen. Their window background is set in onCreate through
 * applyDialogInset. That method wraps the prompt background in an InsetDrawable whose side insets
 * account for the waterfall edge and whose bottom inset shrinks when a tall navigation bar is
 * present.
 */
package ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.StyleRes;
import com.transsion.theme.common.utils.Utilities;

import app.systembar.ScreenUtils;

public class ProgressDialogs {

    /**
     * Creates the dialog without a title and does not show it.
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence message) {
        return createProgressDialog(context, message, null);
    }

    public static ProgressDialog createProgressDialog(Context context, CharSequence message, CharSequence title) {
        ProgressDialog progressDialog = new ProgressDialog(context, StyleRes.ThemeProgressDialog) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The window is styled in onCreate, where getWindow can be used once the dialog is
                // being created.
                Window win = getWindow();
                if (win != null) {
                    win.setGravity(Gravity.BOTTOM);
                    applyDialogInset(getContext(), win);
                }
            }
        };
        // An empty or null message or title is left unset rather than applied.
        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title);
        }
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }

    public static void applyDialogInset(Context context, Window win) {
        Resources resources = context.getResources();
        int outerInsetDp = resources.getDimensionPixelSize(DimenRes.theme_dialog_background_inset);
        int topInsetDp = resources.getDimensionPixelSize(DimenRes.theme_dialog_background_inset_top);
        int bottomInsetNormal = resources.getDimensionPixelSize(DimenRes.theme_dialog_background_inset_normal_bottom);
        int bottomInsetSmall = resources.getDimensionPixelSize(DimenRes.theme_dialog_background_inset_small_bottom);
        int edgeSize = ScreenUtils.getWaterfallLeftEdgeSize(context);
        // Example: an inset of 24 px with a 10 px edge gives 14; with a 30 px edge, abs(-6) gives
        // 6.
        int outerInset = Math.abs(outerInsetDp - edgeSize);
        int bottomInset;
        // The small bottom inset applies only when a navigation bar exists and is at least as tall
        // as the three-button bar height.
        if (Utilities.hasNavigationBar(context)
                && Utilities.getNavigationBarHeight(resources) >= (resources.getDimensionPixelSize(DimenRes.three_button_navigation_bar_height))) {
            bottomInset = bottomInsetSmall;
        } else {
            bottomInset = bottomInsetNormal;
        }
        win.setBackgroundDrawable(new InsetDrawable(resources.getDrawable(DrawableRes.theme_prompt_dialog_background), outerInset, topInsetDp, outerInset, bottomInset));
    }
}
