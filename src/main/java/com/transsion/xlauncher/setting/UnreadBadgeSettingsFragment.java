package com.transsion.xlauncher.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.PreferenceFragmentCompat;
import com.transsion.xlauncher.library.settingbase.PreferenceItem;
import com.transsion.xlauncher.library.settingbase.SwitchPreferenceItem;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.launcher.common.LauncherUtils;

/**
 * One unread badge switch per app of the launcher's list, keyed by package.
 */
public class UnreadBadgeSettingsFragment extends PreferenceFragmentCompat {
    private final int userHash = UserHandleCompat.myUserHandle().hashCode();

    @Override
    protected void createPreferences() {
        PackageManager pm = getActivity().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        HashSet<String> added = new HashSet<>();
        for (ResolveInfo app : apps) {
            String packageName = app.activityInfo.packageName;
            if (!added.add(packageName)) {
                continue;
            }
            SwitchPreferenceItem item = PreferenceItem.createUnreadBadgeItem(
                    LauncherUtils.drawableToBitmap(app.loadIcon(pm)), String.valueOf(app.loadLabel(pm)), null);
            item.key = packageName;
            item.setChecked(UnreadBadgeHelper.getUnreadBadgeState(packageName, userHash));
            addPreference(item);
        }
    }

    @Override
    public boolean shouldStartActivity(@NonNull View view, @NonNull BaseSettingItem item, int position) {
        if (item instanceof SwitchPreferenceItem && item.key != null && getActivity() != null) {
            SwitchPreferenceItem badgeSwitch = (SwitchPreferenceItem) item;
            badgeSwitch.setCheckedInView(view, !badgeSwitch.checked);
            UnreadBadgeHelper.setUnreadBadgeState(getActivity(), item.key, userHash, badgeSwitch.checked);
            LauncherAppState app = LauncherAppState.getInstanceOrNull();
            if (app != null) {
                app.refresh();
            }
            return true;
        }
        return super.shouldStartActivity(view, item, position);
    }
}
