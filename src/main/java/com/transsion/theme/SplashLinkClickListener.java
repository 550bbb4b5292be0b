/*
 * Opens the splash ad's link when it is tapped, only while the network is connected.
 */
package com.transsion.theme;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.transsion.theme.common.util2.EnvironmentUtil;

class SplashLinkClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashLinkClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (EnvironmentUtil.isNetworkConnected(this.activity)) {
                // The trimmed link is written back to the activity, so later taps reuse it.
                this.activity.adLink = this.activity.adLink.trim();

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.activity.adLink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For ad types 2 and 3 the intent is limited to this app's own package.
                if (this.activity.adType == 2 || this.activity.adType == 3) {
                    intent.setPackage(this.activity.getPackageName());
                }

                this.activity.startActivity(intent);
            }
        } catch (Exception ignored) {

        }

    }
}
