/*
 * Activity that shows FolderAppPromotionSettingsFragment inside the activity_child_settings layout
 * under a toolbar title.
 */
package com.transsion.xlauncher.setting;

import android.os.Bundle;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.base.BaseCompatActivity;

public class FolderAppRecommendSettingActivity extends BaseCompatActivity {

    @Override
    public void setUpViews(Bundle savedInstanceState) {
        // The fragment is installed only when the activity has an intent.
        if (getIntent() != null) {
            String title = getResources().getString(R.string.hotseat_restore);

            FolderAppPromotionSettingsFragment settingsFragment = new FolderAppPromotionSettingsFragment();
            setToolbarTitle(title);
            getFragmentManager().beginTransaction().replace(R.id.content, settingsFragment).commit();
            // Runs the commit at once, so the fragment is attached by the time setUpViews returns.
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void setUpData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_settings;
    }
}
