/*
 * Shows a one-screen guide that draws edge to edge behind the system bars, with a transparent
 * status bar. It records in the "xTheme_pref" preferences that the guide has been shown. Its only
 * button closes the activity.
 */
package com.transsion.theme.slidermenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.utils.DebugFlags;
import app.util.CommonUtils;

public class SliderGuideActivity extends BaseThemeEmptyActivity implements View.OnClickListener {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_slider_guide_layout);

      // The layout flags are OR'ed onto the current flags, so flags already set are kept. They let
      // the content extend under the status and navigation bars.
      View topDecor = getWindow().getDecorView();
      int flags = topDecor.getSystemUiVisibility();
      flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
      topDecor.setSystemUiVisibility(flags);

      getWindow().setStatusBarColor(0x00000000);

      Button btn = (Button) findViewById(R.id.guide_btn);
      btn.setOnClickListener(this);

      // The flag is written as soon as the page is created, not when the user dismisses it. A
      // write failure is swallowed and logged only when DebugFlags.DEBUG is set.
      try {
         ThemeUtils.putPreferenceValue(this, "xTheme_pref",
               "is_guide_show", true);
      } catch (Exception e) {
         if(DebugFlags.DEBUG) {
            CommonUtils.logErrorWithTag("saveGuideState error=", e, "SliderUtils");
         }
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
      case R.id.guide_btn:
            finish();
         break;
      default:
            break;
      }
   }

}
