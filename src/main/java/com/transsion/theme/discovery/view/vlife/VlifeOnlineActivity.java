/*
 * Hosts ResourceFragment with owner "vlife" in R.id.vlife_fragment. The fragment is first looked
 * up by tag "vlife", so one the FragmentManager already holds, such as after recreation, is shown
 * instead of a second copy being added with new arguments.
 */
package com.transsion.theme.discovery.view.vlife;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.discovery.view.ResourceFragment;

public class VlifeOnlineActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlife_online_layout);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("vlife");
        if (fragment == null) {
            fragment = new ResourceFragment();
            Bundle bundle = new Bundle();
            bundle.putString("owner", "vlife");
            fragment.setArguments(bundle);
            ft.add(R.id.vlife_fragment, fragment, "vlife");
        } else {
            ft.show(fragment);
        }
        ft.commit();
    }
}
