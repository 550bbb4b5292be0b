/*
 * Shows a one-screen hint asking the user to turn something on for this app, filled with the app's
 * own icon and name. A tap anywhere on the root layout closes it, and closing never plays a window
 * animation.
 */
package com.bravotix.zeroscreen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravotix.zeroscreen.util.Utils;

import core.scene.res.R;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_layout_activity);
        TextView textView = findViewById(R.id.tv_turn_title);
        RelativeLayout mRlAll = findViewById(R.id.rl_all);
        ImageView iv = findViewById(R.id.iv_app_icon);
        ImageView ivHand = findViewById(R.id.iv_hand);
        // The whole root layout is the click target, so a tap anywhere dismisses the hint.
        mRlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv.setImageDrawable(Utils.getAppIcon(this, getPackageName()));
        // The app name is passed as the argument to the localized format string.
        textView.setText(String.format(getResources().getString(R.string.zs_app_use_turn_on), Utils.getAppName(this)));

        // In right-to-left layouts the mirrored hand image is used so it points the matching way.
        if (Utils.isRtl()){
            ivHand.setImageResource(R.drawable.img_hand_reverse);
        } else {
            ivHand.setImageResource(R.drawable.img_hand);

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations suppresses the exit transition; doing it here covers
        // every close path, including the tap above.
        this.overridePendingTransition(0, 0);
    }
}
