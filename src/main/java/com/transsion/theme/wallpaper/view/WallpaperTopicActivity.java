/*
 * Hosts a WallpaperTopicFragment in the shared base layout, under a titled bar whose left icon
 * goes back.
 */
package com.transsion.theme.wallpaper.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;

public class WallpaperTopicActivity extends BaseThemeFragmentActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.base_theme_activity_layout);
      showTitle(R.drawable.ic_theme_actionbar_back, R.string.theme_tab_topic);

      titleLeftIcon.setOnClickListener(backClickListener);
      // The fragment is added only on first creation. On recreation the fragment manager restores
      // the existing one, so no duplicate is stacked.
      if (savedInstanceState == null) {
         WallpaperTopicFragment topicFragment = new WallpaperTopicFragment();
         FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
         fm.add(R.id.fragment_container, topicFragment);
         fm.commit();
      }
   }
}
