/*
 * Shows a progress dialog pinned to the bottom of the screen, with the prompt-dialog drawable as
 * its background, inset from the window edges. All sizing happens once in onCreate, after the
 * superclass has set up the window: the side insets are offset by the waterfall edge, and the
 * bottom inset shrinks when a tall navigation bar is present.
 */
package app.theme.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util2.Utilities2;

import app.launcher.util.ItelUtils;

class InsetProgressDialog extends ProgressDialog {
    InsetProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // With no window there is nothing to style, so the default background stays.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            Context context = getContext();
            Resources resources = context.getResources();
            int inset = resources.getDimensionPixelSize(R.dimen.theme_dialog_background_inset);
            int insetTop = resources.getDimensionPixelSize(R.dimen.theme_dialog_background_inset_top);
            int insetBottom = resources.getDimensionPixelSize(R.dimen.theme_dialog_background_inset_normal_bottom);
            int insetSmallBottom = resources.getDimensionPixelSize(R.dimen.theme_dialog_background_inset_small_bottom);
            // The waterfall edge size is taken off the side inset, and Math.abs keeps the result
            // non-negative. For example, inset 24 with edge 8 gives 16, and with edge 30 gives 6.
            int horizontalInset = Math.abs(inset - ItelUtils.getWaterfallLeftEdgeSize(context));
            // A three-button navigation bar gets the smaller bottom inset.
            if (Utilities2.hasNavigationBar(context) && Utilities2.getNavigationBarHeight(resources) >= resources.getDimensionPixelSize(R.dimen.three_button_navigation_bar_height)) {
                insetBottom = insetSmallBottom;
            }
            // The same horizontal inset goes on both sides, so the background stays centred.
            window.setBackgroundDrawable(new InsetDrawable(resources.getDrawable(R.drawable.theme_prompt_dialog_background), horizontalInset, insetTop, horizontalInset, insetBottom));
        }
    }
}
