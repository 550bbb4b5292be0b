/*
 * Saves each change of the theme-update switch as the boolean "isAcceptThemeUpdate" in
 * xTheme_pref, through the SettingsFragment's activity.
 */
package com.transsion.theme.local.view;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.diy.ui.ToggleListener;

class ThemeUpdateSwitchListener implements ToggleListener {
    final SettingsFragment fragment;

    ThemeUpdateSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggled(boolean toggled) {
        ThemeUtils.putPreferenceValue(fragment.getActivity(), "xTheme_pref",
                "isAcceptThemeUpdate", toggled);
    }
}
