/*
 * Hosts one of several settings screens as a fragment, chosen by a string extra. startSelf
 * launches the activity inside the app's own package with that extra. setUpViews maps the extra to
 * a fragment and toolbar title and tags the fragment with the same string. onConfigurationChanged
 * uses that tag to find a restore-recent fragment and resize its button, resets side margins on
 * foldable screens and may dismiss dialogs after an orientation change. onRequestPermissionsResult
 * reloads the wallpaper when one permission request is granted.
 */
package com.transsion.xlauncher.setting;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import analytics.AthenaTracker;
import app.launcher.PermissionUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.library.gaussian.GaussianLayer;

public class ChildSettingsActivity extends BaseCompatActivity {

    private View contentView;

    /**
     * The which value must match a case in setUpViews, otherwise the activity opens with no
     * fragment. On folding screens an option bundle entry sets the orientation to unspecified, and
     * any exception from startActivity is logged rather than passed on to the caller.
     */
    public static void startSelf(Context context, String which) {
        Intent intent = new Intent("com.transsion.xlauncher.CHILD_SETTING");
        intent.setPackage(context.getPackageName());
        intent.putExtra("ChildSettings", which);
        try {
            Bundle bundle = new Bundle();
            if (FoldableScreenUtils.isFoldingScreen(context)) {
                bundle.putInt("tran:activity.orientation.overlay", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            context.startActivity(intent, bundle);
        } catch (Exception e) {
            CommonUtils.logErrorException("ChildSettings--startSelf(), e=", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        enableThemeStyle();

        // 标配开启模糊，且当前系统支持高斯模糊的情况下，才设置子设置页的窗口动画
        if (GaussianLayer.enabled && Utilities.supportsBlur && getWindow() != null) {
            getWindow().setWindowAnimations(R.style.ChildSettingsAnimationStyle);
        }

        super.onCreate(savedInstanceState);

        ItelUtils.applyWindowInsetsForRotation(this);
        ItelUtils.applyOledBackground(this, true, true);
    }

    @Override
    protected void initStatusBar() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_settings;
    }

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String content = getIntent().getStringExtra("ChildSettings");
            if (content != null && !content.isEmpty()) {
                Fragment fragment = null;
                String title = null;
                // Unknown values fall to default and leave fragment null, so nothing is added and
                // the toolbar title stays unset.
                switch (content) {
                    case "TestSettings":
                        fragment = new TestSettingsFragment();
                        title = "测试环境";
                        break;
                    case "SearchSettingsFragment":
                        fragment = new SearchSettingsFragment();
                        title = getString(R.string.setting_title_search);
                        break;
                    case "AppearanceSettings":
                        fragment = new AppearanceSettingsFragment();
                        title = getString(R.string.xos_new_setting_appearance_setting);
                        break;
                    case "GestureSettings":
                        fragment = new GestureSettingsFragment();
                        title = getString(R.string.setting_title_gesture);
                        break;
                    case "OtherSettings":
                        fragment = new OtherSettingsFragment();
                        title = getString(R.string.setting_list_others);
                        break;
                    case "RestoreRecentFragment":
                        fragment = new RestoreRecentFragment();
                        title = getString(R.string.text_restore_recent_apps);
                        break;
                    case "UnreadBadgeSettings":
                        fragment = new UnreadBadgeSettingsFragment();
                        title = getString(R.string.unread_badge_title);
                        break;
                    default:
                        break;
                }

                if (fragment != null) {
                    setToolbarTitle(title);
                    // The tag is the extra string itself, which is how onConfigurationChanged
                    // finds the restore-recent fragment; executePendingTransactions runs the
                    // replacement right away rather than later.
                    getFragmentManager().beginTransaction().replace(R.id.content, fragment, content).commit();
                    getFragmentManager().executePendingTransactions();
                }
            }
        }
        // Looked up whether or not a fragment was added, so the foldable margin update in
        // onConfigurationChanged still has a target.
        contentView = findViewById(R.id.content);

        applyToolbarStyle();
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientation();

        // Any allowed dialog is dismissed only when updateOrientation leaves orientationChanged
        // set.
        if (orientationChanged) {
            XApplication application = XApplication.asXApplication(getApplication());
            if (application != null) {
                application.dismissDialogIfAllowed(true);
            }
        }

        // Wrapped in try so that a failure while resizing the restore-recent button is logged and
        // does not stop the rest of the configuration handling.
        try {
            Fragment fragment = getFragmentManager().findFragmentByTag("RestoreRecentFragment");
            if (fragment != null && fragment instanceof RestoreRecentFragment) {
                ((RestoreRecentFragment) fragment).updateButtonWidth();
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("ChildSettings:updateFragment exception :", e);
        }
        // Margins are read from resources again on each change because the dimension can resolve
        // differently under the new configuration; only foldable screens get this.
        if (FoldableScreenUtils.isFoldableScreen) {
            int sideMargin = getResources().getDimensionPixelOffset(R.dimen.launcher_content_margin_start_end);
            if (contentView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                params.leftMargin = sideMargin;
                params.rightMargin = sideMargin;
                contentView.setLayoutParams(params);
            }
        }

        resetFoldingScreenState();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 3002 is handled here, and other codes get only the super call.
        if (requestCode == 3002) {
            // Records are reported whether or not the permission was granted; the wallpaper is
            // reloaded only when it was granted and the launcher state exists.
            AthenaTracker.reportPermissionRecords(permissions, grantResults);
            boolean result = PermissionUtils
                    .isGranted(grantResults);
            CommonUtils.logBoolean("ChildSettings onRequestPermissionsResult CHECK_WALLPAPER_READ_EXTERNAL_STORAGE_REQUEST_CODE granted=", result);
            if (result) {
                LauncherAppState launcher = LauncherAppState.getInstance();
                if (launcher != null) {
                    launcher.reloadWallpaper();
                }
            }
        }
    }
}
