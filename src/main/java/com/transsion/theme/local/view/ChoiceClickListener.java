/*
 * Dialog click listener that stores the index of the clicked choice in the owning fragment's
 * religionId field, replacing any earlier choice.
 */
package com.transsion.theme.local.view;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment fragment;

    ChoiceClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.religionId = which;
    }
}
