/*
 * Applies a new icon size when the section seekbar moves. The picked section indexes
 * sizeView.sizeValues, which is parsed as a float scale, saved, and written into the launcher's
 * shared InvariantDeviceProfile. The same scale goes into the preview activity's own profile, so
 * its preview icons resize at once. A launcher reload is requested only when the scale differs
 * from the one the profile held before this call.
 */
package com.transsion.xlauncher.iconstyle;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.transsion.widgetslistitemlayout.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.seekbar.OSSectionSeekbar;
import com.transsion.xlauncher.setting.DynamicGridSettings;
import com.transsion.xlauncher.setting.LauncherCallbackHelper;

class IconSizeSeekbarListener implements OSSectionSeekbar.OnProgressChangedListener
{
    final IconSizeView sizeView;


    IconSizeSeekbarListener(IconSizeView sizeView)
    {
        this.sizeView = sizeView;
    }

    @Override
    public void onProgressChanged(OSSectionSeekbar seekBar, int progress, float progressFloat, boolean fromUser)
    {
        if (progress < 0 || progress > sizeView.sizeValues.length)
        {
            return;
        }

        InvariantDeviceProfile idp = LauncherAppState.getInstance().getInvariantDeviceProfile();
        float iconSizeScale = Float.parseFloat(sizeView.sizeValues[progress]);
        DynamicGridSettings.saveIconSizeScale(sizeView.getContext(), iconSizeScale);
        DynamicGridSettings.ChangeFlags mChangeFlags = LauncherAppState.getInstance().getChangeFlags();
        // Must run before the assignment below overwrites idp.iconSizeScale, or the comparison
        // would always see equal values; e.g. a stored 1.0 and a picked "1.2" give gridChanged
        // true.
        mChangeFlags.gridChanged = (iconSizeScale != idp.iconSizeScale);
        if (idp.deviceProfile != null)
        {
            // Scales of 1.1 and above use a fixed 2 dp gap between icon and label; smaller scales
            // use the dimension resource.
            if (iconSizeScale >= 1.1f)
            {
                idp.deviceProfile.iconDrawablePaddingPx = LauncherUtils.dpToPx(2);
            }
            else
            {
                idp.deviceProfile.iconDrawablePaddingPx = sizeView.getResources().getDimensionPixelSize(R.dimen.dynamic_grid_icon_drawable_padding);
            }
        }
        idp.iconSizeScale = iconSizeScale;

        if (sizeView.previewActivity != null)
        {
            IconStyleSettingActivity settingActivity = sizeView.previewActivity;
            InvariantDeviceProfile idp1 = settingActivity.deviceProfile;
            idp1.iconSizeScale = iconSizeScale;
            DeviceProfile dp = idp1.deviceProfile;
            // Recomputes iconSizePx from the scale just set. Each BubbleTextView child of the
            // preview then takes that size, and other children keep theirs.
            dp.updateIconSize(settingActivity);
            int iconSize = dp.iconSizePx;
            ViewGroup shortcutsAndWidgets = settingActivity.previewLayout.getShortcutsAndWidgets();
            final int childCount = shortcutsAndWidgets.getChildCount();
            DynamicGridSettings.logDebug("updateIconScaleView iconSizeScale=" + iconSizeScale + ",iconSizePx=" + iconSize + ",childSize=" + shortcutsAndWidgets.getChildCount());
            for (int i = 0; i < childCount; i++)
            {
                View child = shortcutsAndWidgets.getChildAt(i);
                if (child instanceof BubbleTextView)
                {
                    BubbleTextView shortcut = (BubbleTextView) child;
                    shortcut.setIconSize(iconSize);
                    shortcut.applyDeviceProfile(dp);
                }
            }
        }
        if (sizeView.accessibilityHelper != null && progress <= sizeView.displayNames.length)
        {
            // Announces the new size by the display name at the same index as the picked section.
            sizeView.accessibilityHelper.announce(sizeView.getContext().getString(R.string.desc_setting_title_change_icon_size, sizeView.displayNames[progress]));
        }
        if (mChangeFlags.gridChanged)
        {
            LauncherCallbackHelper.notifyLauncherReload();
        }
    }

    @Override
    public void onStartTrackingTouch(OSSectionSeekbar osSeekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(OSSectionSeekbar osSeekbar)
    {
    }

}
