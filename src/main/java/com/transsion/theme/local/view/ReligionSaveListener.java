/*
 * Handles the confirm button of the religion dialog: it stores the fragment's current religionId
 * under "religion_id" in xTheme_pref and then refreshes the shown religion name.
 */
package com.transsion.theme.local.view;

import android.content.DialogInterface;

import com.transsion.theme.ThemeUtils;

class ReligionSaveListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    ReligionSaveListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ThemeUtils.putPreferenceValue(fragment.getActivity(), "xTheme_pref",
                "religion_id", fragment.religionId);
        SettingsFragment.updateReligionName(fragment, fragment.religionId);
    }
}
