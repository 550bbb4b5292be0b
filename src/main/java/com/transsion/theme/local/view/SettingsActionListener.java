/*
 * refresh opens the religion choice dialog of the given SettingsFragment.
 */
package com.transsion.theme.local.view;

import com.transsion.theme.diy.ui.Refreshable;

class SettingsActionListener implements Refreshable {
    final SettingsFragment fragment;

    SettingsActionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        SettingsFragment.showReligionDialog(fragment);
    }
}
