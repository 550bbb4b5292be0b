/*
 * Hosts the wallpaper ranking screen: it sets the shared theme layout with a back-arrow title and
 * puts a WallpaperRankFragment in the fragment container. A matching child result is passed on to
 * this activity's caller.
 */
package com.transsion.theme.wallpaper.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;

public class WallpaperRankActivity extends BaseThemeFragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // A RESULT_OK for request code 1012 is handed unchanged to whoever started this
            // screen, and the screen closes, so the result passes through it.
            if(requestCode == 1012) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_theme_activity_layout);
        showTitle(R.drawable.ic_theme_actionbar_back, R.string.theme_tab_ranking);
        titleLeftIcon.setOnClickListener(backClickListener);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when the container is empty; this avoids stacking duplicates.
        Fragment fragment =  getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(fragment == null){
            fragment = new WallpaperRankFragment();
            ft.add(R.id.fragment_container, fragment);
        }
        ft.show(fragment);
        ft.commit();
    }
}
