/*
 * Provides the launcher's switch-wallpaper shortcut. It builds the icon view around a
 * SpinningIconDrawable and checks storage permission on click. It then starts the spin-and-switch
 * through WallpaperUtils.bindIconListener, which calls back into setIconListener. The switching
 * flag is raised when the drawable reports its animation started and cleared when it finishes. If
 * the storage request made with code 1000 is refused and the system will no longer prompt, a
 * dialog offers to open the app's settings page.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.android.launcher3.widget.WidgetHandler;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.widgetslib.dialog.PromptDialog;
import com.transsion.xlauncher.library.widget.navbar.NavBarUtils;
import com.transsion.xlauncher.utils.LauncherMiscUtils;

public class SwitchWallpaperHandler extends WidgetHandler {

    private boolean switching;

    @Override
    public View createWidgetView(ItemInfo item, ViewGroup container, View.OnClickListener listener) {
        final Context context = container.getContext();
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(context)
                .inflate(R.layout.app_icon, container, false);
        SpinningIconDrawable drawable = new SpinningIconDrawable(context);
        LauncherMiscUtils.setIconBounds(drawable);
        icon.setIconResetImmutably(drawable);
        icon.setCompoundDrawablePadding(LauncherAppState.getInstance().getInvariantDeviceProfile().deviceProfile.iconDrawablePadding);
        String title = context.getResources().getString(R.string.switch_wallpaper_title);
        item.title = title;
        icon.setContentDescription(title);
        icon.setText(title);
        if (listener != null) {
            icon.setOnClickListener(listener);
        }
        // The view id and tag let click handling map this view back to its item.
        icon.setId(item.viewId);
        icon.setTag(item);
        return icon;
    }

    @Override
    public void onWidgetClick(Launcher launcher, BubbleTextView icon) {
        // Without permission, scoped storage that is not legacy still goes on to the switch.
        // Otherwise permission is requested and this click starts nothing.
        if (!WallpaperUtils.hasStoragePermission(launcher)) {
            if ((Utilities.IS_SCOPED_STORAGE && !Utilities.IS_LEGACY_STORAGE)) {
                WallpaperUtils.bindIconListener(icon, launcher);
                return;
            }
            WallpaperUtils.requestStoragePermission(launcher);
        } else {
            WallpaperUtils.bindIconListener(icon, launcher);
        }
    }

    /**
     * Expects the icon's drawable to be the SpinningIconDrawable installed by createWidgetView;
     * any other drawable makes the cast throw.
     */
    public void setIconListener(BubbleTextView icon) {
        SpinningIconDrawable drawable = (SpinningIconDrawable) icon.getIcon();
        drawable.startSwitch(new SpinningIconDrawable.StateListener() {
            @Override
            public void onAnimationStarted() {
                switching = true;
            }

            @Override
            public void onAnimationFinished() {
                switching = false;
            }
        });
    }

    /**
     * True from onAnimationStarted until onAnimationFinished, which fires on either end or cancel.
     */
    public boolean isSwitching() {
        return switching;
    }

    public void onPermissionResult(final Activity activity, int requestCode,
                                   String[] permissions, int[] grantResults) {
        // 1000 is the request code passed by WallpaperUtils.requestStoragePermission; only the
        // first grant result is examined.
        if (requestCode == 1000) {
            if (grantResults != null && grantResults.length > 0) {
                int grantResult = grantResults[0];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    //neverAskPermissionAgain=true if the user checks Never Ask Again/Don't ask again
                    boolean neverAskPermissionAgain = !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (neverAskPermissionAgain) {
                        //show dialog to go to setting page.
                        showPermissionDialog(activity);
                    }
                }
            }

        }
    }

    /**
     * This prompt can't be dismissed by touching outside it or by back, only through one of its
     * two buttons.
     */
    private void showPermissionDialog(final Activity activity) {
        PromptDialog.Builder builder = new PromptDialog.Builder(activity, NavBarUtils.hasNavigationBar(activity)
                ? R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
        builder.setMessage(R.string.error_message_permisson);
        builder.setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the standard app details settings screen. If that launch throws, another
                // settings action carrying the package name is tried, and a second failure is only
                // logged.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e1) {
                    try {
                        Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                        intent.putExtra("packagename", activity.getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        LauncherLog.e("showSettingDialog retry error.", e);
                    }
                }

            }
        });

        builder.setNegativeButton(R.string.no_now, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.show();
        // The dialog is handed to the application only when asXApplication returns one.
        XApplication application = XApplication.asXApplication(activity.getApplication());
        if (application != null) {
            application.setPlainDialog(dialog);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
}
