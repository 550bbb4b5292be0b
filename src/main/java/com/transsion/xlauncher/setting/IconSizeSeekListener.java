/*
 * Reacts to the icon-size seek bar. Each progress change parses the scale for the chosen section
 * and saves it. It then applies the scale to the launcher's live device profile and to the
 * settings screen's preview profile, and resizes the icon views in the preview. Finally it
 * announces the new size for accessibility and asks the launcher to reload when the scale differs
 * from the one it had. The activity owns the scale strings, labels, preview layout and preview
 * profile that this listener reads.
 */
package com.transsion.xlauncher.setting;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.transsion.widgetslistitemlayout.LauncherUtils;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.seekbar.OSSectionSeekbar;

class IconSizeSeekListener implements OSSectionSeekbar.OnProgressChangedListener {
    final IconSizeSettingActivity activity;

    IconSizeSeekListener(IconSizeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(OSSectionSeekbar seekBar, int index,
            float progress, boolean isFromUser) {
        if (index >= 0 && index <= activity.scaleValues.length) {
            InvariantDeviceProfile mProfile = LauncherAppState.getInstance().getInvariantDeviceProfile();
            // The section index picks the matching scale string, which must parse as a float or
            // parseFloat throws.
            float scale = Float.parseFloat(activity.scaleValues[index]);
            DynamicGridSettings.saveIconSizeScale(activity, scale);
            DynamicGridSettings.ChangeFlags changeFlags = LauncherAppState.getInstance().getChangeFlags();
            // Compared before iconSizeScale is overwritten below, so the flag shows whether the
            // scale really changed; the reload at the end depends on it.
            changeFlags.gridChanged = scale != mProfile.iconSizeScale;
            if (mProfile.deviceProfile != null) {
                // At a scale of 1.1 or more the icon-to-label gap is fixed at 2 dp; any smaller
                // scale takes the gap from the dimension resource.
                if (scale >= 1.1F) {
                    mProfile.deviceProfile.iconDrawablePaddingPx = LauncherUtils.dpToPx(2.0F);
                } else {
                    DeviceProfile dp = mProfile.deviceProfile;
                    dp.iconDrawablePaddingPx = activity.getResources().getDimensionPixelSize(R.dimen.dynamic_grid_icon_drawable_padding);
                }
            }

            mProfile.iconSizeScale = scale;
            //更新预览布局
            activity.deviceProfile.iconSizeScale = scale;
            // The preview has its own profile, so updateIconSize must run before iconSizePx is
            // read for the children.
            DeviceProfile sProfile = activity.deviceProfile.deviceProfile;
            sProfile.updateIconSize(activity);
            int iconSizePx = sProfile.iconSizePx;
            ViewGroup layout = activity.previewLayout.getShortcutsAndWidgets();
            int childSize = layout.getChildCount();
            DynamicGridSettings.logDebug("updateIconScaleView iconSizeScale=" + scale + ",iconSizePx=" + iconSizePx + ",childSize=" + childSize);

            for (int childIndex = 0; childIndex < childSize; ++childIndex) {
                View childView = layout.getChildAt(childIndex);
                // Only BubbleTextView children get the new size and profile; other children of the
                // preview are left as they are.
                if (childView instanceof BubbleTextView) {
                    BubbleTextView bubbleTextView = (BubbleTextView) childView;
                    bubbleTextView.setIconSize(iconSizePx);
                    bubbleTextView.applyDeviceProfile(sProfile);
                }
            }

            if (activity.accessibilityDelegate != null && index <= activity.scaleLabels.length) {
                activity.accessibilityDelegate.announce(activity.getString(R.string.desc_setting_title_change_icon_size, (new Object[]{activity.scaleLabels[index]})));
            }

            if (changeFlags.gridChanged) {
                LauncherCallbackHelper.notifyLauncherReload();
            }
        }

    }

    /**
     * Touch start and stop need no handling, since all the work is done on each progress change.
     */
    @Override
    public void onStartTrackingTouch(OSSectionSeekbar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(OSSectionSeekbar seekBar) {
    }
}
