/*
 * Hosts one VideoFragment in the video_fragment container, tagged "video_show" and given an
 * "owner" argument of the same value.
 */
package com.transsion.theme.videoshow;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.videoshow.view.VideoFragment;

public class VideoShowOnlineActivity extends BaseThemeFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_video_show_online_layout);

        FragmentManager fm = getSupportFragmentManager ();
        FragmentTransaction ft = fm.beginTransaction ();
        // When the activity is recreated, the fragment manager restores the tagged fragment, so
        // the existing fragment is shown instead of a second copy being added.
        Fragment fragment = fm.findFragmentByTag("video_show");

        if (null == fragment) {
            fragment = new VideoFragment();

            Bundle bundle = new Bundle();
            bundle.putString("owner", "video_show");
            fragment.setArguments(bundle);

            ft.add (R.id.video_fragment, fragment, "video_show");
        } else {
            ft.show (fragment);
        }
        ft.commit ();
    }

}
