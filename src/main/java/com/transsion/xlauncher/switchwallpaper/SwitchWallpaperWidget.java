/*
 * Launcher widget whose icon, when tapped, spins and switches the wallpaper to a random local one.
 * createView builds a BubbleTextView that holds a RotatingWallpaperDrawable. onWidgetClick checks
 * permissions, then calls startWallpaperRotation on the widget returned by launcher.getWidget(1).
 * The enabled flag is set when the spin starts and cleared by the animator listener when it ends
 * or is cancelled. handlePermissionResult answers request code 1000 with a dialog leading to
 * settings when permission was denied and no rationale is due.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.android.launcher3.widget.BaseWidget;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;
import app.launcher.ImageUtils;
import app.folder.dialog.ThemedDialog;
import com.transsion.theme.common.dialog.PromptAlertDialog;

public class SwitchWallpaperWidget extends BaseWidget {
    boolean enabled;

    @Override
    public void onWidgetClick(Launcher launcher, BubbleTextView btv) {
        // Without permissions, the request is made with code 1000 and the tap ends, and
        // handlePermissionResult gets the answer. When SKIP_PERMISSION_REQUEST is set, the tap
        // goes on without them.
        if (!AppHelper.hasPermissions(launcher)) {
            if (Utilities.SKIP_PERMISSION_REQUEST) {
                String[] strs = Utilities.EMPTY_STRING_ARRAY;
            } else {
                AppHelper.requestPermissions(launcher, 1000);
                return;
            }
        }
        // The spin runs through the instance returned here, not necessarily this object, so that
        // instance's enabled flag is the one that changes.
        SwitchWallpaperWidget widget =
                (SwitchWallpaperWidget) launcher.getWidget(1);
        if (widget != null) {
            widget.startWallpaperRotation(btv);
        }
    }

    @Override
    public View createView(@NonNull IntentItemInfo info, @NonNull ViewGroup container,
            View.OnClickListener onClickListener) {
        Context context = container.getContext();
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(context).inflate(
                R.layout.app_icon, container, false);
        RotatingWallpaperDrawable wallpaperDrawable = new RotatingWallpaperDrawable(context);
        // Bounds must be set before the drawable is attached, because setBounds also computes the
        // rotation pivot and sizes the inner icon.
        ImageUtils.setIconBounds(wallpaperDrawable);
        icon.setIconResetImmutably(wallpaperDrawable);
        icon.setCompoundDrawablePadding(
                LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.iconDrawablePadding);
        String title = context.getResources().getString(R.string.switch_wallpaper_title);
        // The localized title overwrites info.title each time a view is created, and the same text
        // serves as the content description.
        info.title = title;
        icon.setContentDescription(info.title);
        icon.setText(info.title);
        icon.setOnClickListener(onClickListener);
        icon.setId(info.viewId);
        icon.setTag(info);
        return icon;
    }

    public void startWallpaperRotation(BubbleTextView view) {
        // The cast assumes the icon came from createView; any other drawable throws
        // ClassCastException.
        RotatingWallpaperDrawable drawable = (RotatingWallpaperDrawable) view.getIcon();
        drawable.startRotation(new WallpaperRotateOwner());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void handlePermissionResult(Activity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // Only a non-empty result whose first entry is denied goes further; a grant or an
                // empty or null array does nothing.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // When the system still allows a rationale, the user can be asked again later,
                    // so no settings dialog is shown.
                    if (AppHelper.shouldShowRationale(activity)) {
                        return;
                    }
                    PromptAlertDialog.DialogBuilder doublebuilder =
                            new PromptAlertDialog.DialogBuilder(activity,
                                    ThemedDialog.getDialogStyle(activity));
                    doublebuilder.setMessage(R.string.error_message_permisson);
                    doublebuilder.setPositiveButton(R.string.permission_setting,
                            new SettingsClickListener(this, activity));
                    doublebuilder.setNegativeButton(R.string.no_now, new CancelClickListener(this));
                    PromptAlertDialog hiosDialog = doublebuilder.create();
                    hiosDialog.setCancelable(true);
                    hiosDialog.setCanceledOnTouchOutside(true);
                    hiosDialog.show();
                    // The dialog is handed to the application only when asXApplication returns
                    // non-null; otherwise it is just shown.
                    XApplication application =
                            XApplication.asXApplication(activity.getApplication());
                    if (application != null) {
                        application.setAnimatedDialog(hiosDialog);
                    }
                }
        }
    }

    // Gives the icon drawable access to this widget so it can update the rotating flag.
    class WallpaperRotateOwner implements RotatingWallpaperDrawable.RotateOwner {
        /**
         * RotateAnimatorListener reads this field to clear enabled when the spin ends or is
         * cancelled.
         */
        final SwitchWallpaperWidget widget = SwitchWallpaperWidget.this;
    }

}
