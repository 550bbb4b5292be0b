/*
 * Base dialog that hides the platform title divider, sets the input-dialog window animation and
 * chooses a window background and gravity when it is constructed. The choice depends on three
 * things: whether the device is a folding screen, the orientation, and whether the device uses
 * gesture navigation or has a waterfall screen. Callers can pass touch events to dismissIfOutside,
 * which cancels the dialog when an ACTION_UP lands beyond the content view's bounds plus the
 * window touch slop. Setting showBlocked makes show() do nothing.
 */
package app.folder.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;

import app.launcher.util.FoldableScreenUtils;
import app.systembar.DeviceUtils;

public abstract class CustomWidthDialog extends ThemedDialog {
    /**
     * Read from the owner context once, in the constructor. applyDialogBackground reads it again
     * through a local variable of the same name.
     */
    public Resources resources;
    /**
     * While true, show() is a no-op. Nothing in this class sets it, so subclasses decide when
     * display is blocked.
     */
    protected boolean showBlocked = false;
    protected Context ownerContext;
    public CustomWidthDialog(Context context, int style) {
        super(context, style);
        ownerContext = context;
        resources = ownerContext.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The divider is a framework view looked up by name at runtime, and the null check covers
        // a window that has no such view.
        View titleDividerView = findViewById(resources.getIdentifier("android:id/titleDivider", null, null));
        if (titleDividerView != null) {
            titleDividerView.setVisibility(View.GONE);
        }
        Window window = getWindow();
        if (window != null)
            window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
        // Runs only from the constructor, so the background and gravity reflect the configuration
        // at construction time and are not re-chosen after a rotation.
        applyDialogBackground();
    }

    /**
     * Picks one of seven backgrounds. A folding screen gets the fold background, centred. Portrait
     * places the dialog at the bottom and picks the nav-gone variant under gesture navigation, and
     * in every case the curve variant on a waterfall screen. Any other orientation gets a
     * landscape background, centred. Example: portrait with gesture navigation on a waterfall
     * screen gives os_dialog_background_nav_gone_curve at BOTTOM.
     */
    private void applyDialogBackground() {
        Window window = getWindow();
        if (window != null) {
            final boolean hasWaterfall = DeviceUtils.hasWaterfallScreen(ownerContext);
            final Drawable background;
            Resources resources = ownerContext.getResources();
            int orientation = resources.getConfiguration().orientation;
            // The folding check uses the dialog's own context, while the other lookups use
            // ownerContext.
            if (FoldableScreenUtils.isFoldingScreen(getContext())) {
                background = ContextCompat.getDrawable(ownerContext, R.drawable.os_dialog_background_fold);
                window.setGravity(Gravity.CENTER);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                if(DeviceUtils.isGestureNavigation(ownerContext)){
                    background = ContextCompat.getDrawable(ownerContext, hasWaterfall ? R.drawable.os_dialog_background_nav_gone_curve : R.drawable.os_dialog_background_nav_gone);
                }else{
                    background = ContextCompat.getDrawable(ownerContext, hasWaterfall ? R.drawable.os_dialog_background_curve : R.drawable.os_dialog_background);
                }

                window.setGravity(Gravity.BOTTOM);
            } else {
                background = ContextCompat.getDrawable(ownerContext, hasWaterfall ? R.drawable.os_dialog_background_land_curve : R.drawable.os_dialog_background_land);
                window.setGravity(Gravity.CENTER);
            }
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Returns true only when it cancelled the dialog. Events other than ACTION_UP, a hidden
     * dialog, or a content view that is not laid out with a positive size all return false.
     */
    public boolean dismissIfOutside(@NonNull MotionEvent ev, View contentView) {
        if (isShowing() && ev.getAction() == MotionEvent.ACTION_UP) {
            boolean outOfBounds = false;
            View decorView = null;
            if (getWindow() != null)
                decorView = getWindow().getDecorView();
            int[] relativeToDecorView = null;
            if (decorView != null && null != contentView && contentView.getWidth() > 0 && contentView.getHeight() > 0) {
                int[] decorViewToWindow = new int[2];
                // Fills the content view's offset inside the decor view. The event's getX/getY are
                // compared against this offset, so the event must be in the same decor-view
                // coordinates.
                Utilities.getLocationInAncestor(contentView, decorView, decorViewToWindow);
                relativeToDecorView = new int[]{decorViewToWindow[0], decorViewToWindow[1]};
            } else {
                Log.d("HomeScreen", "CustomWidthDialog#getRelativeLocationToDecorView return null cause of decorView null is " + (decorView == null) + " mContentView null is " + (null == contentView) + " or view width or height <= 0:");
            }
            if (relativeToDecorView != null) {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Example: content at (40, 300) sized 400x200 with slop 16 accepts x from 24 to
                // 456 and y from 284 to 516. A tap at (20, 400) has x < 24, so it is out of bounds
                // and the dialog cancels.
                int slop = ViewConfiguration.get(ownerContext).getScaledWindowTouchSlop();
                if (x < (relativeToDecorView[0] - slop) || y < (relativeToDecorView[1] - slop) || x > (relativeToDecorView[0] + contentView.getWidth() + slop) || y > (relativeToDecorView[1] + contentView.getHeight() + slop)) {
                    outOfBounds = true;
                }
            } else {
                outOfBounds = false;
                Log.d("HomeScreen", "CustomWidthDialog#isOutOfContentViewBounds return false  cause of relativeToDecorView null");
            }
            if (outOfBounds) {
                // cancel() runs any cancel listener before dismissing, unlike a plain dismiss().
                cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows only when not blocked, so callers can invoke show() unconditionally.
     */
    @Override
    public void show() {
        if (!showBlocked) {
            super.show();
        }
    }

}
