/*
 * Span click handler that opens the privacy policy in the web view and reports the click. The URL
 * comes from the package-named preferences and falls back to the uiConfig string resource; the
 * title also comes from uiConfig. After opening, a privacy_policy_cl event is sent with the stored
 * policy version under ext_pv.
 */
package account.login.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.transsion.xuanniao.account.help.view.WebViewActivity;
import com.transsion.xuanniao.account.login.view.LoginActivity;

import analytics.EventTracker;
import account.verify.state.DebouncedClickableSpan.SpanClickCallback;

public class PrivacyPolicyLinkListener implements SpanClickCallback {

    public final LoginActivity activity;

    public PrivacyPolicyLinkListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View v) {
        try {
            SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            String url = settings.getString("ext_privacy_policy_url", "");
            int titleId = activity.uiConfig.resPrivacy;
            // An absent or empty stored URL falls back to the built-in string resource.
            if(TextUtils.isEmpty(url)) {
                url = activity.getString(activity.uiConfig.urlPrivacy);
            }
            WebViewActivity.openUrl(activity, titleId, url);
            String version = settings.getString("ext_privacy_policy_version", "");
            Bundle bundle = new Bundle();
            bundle.putString("ext_pv", version);
            EventTracker tracker = new EventTracker("privacy_policy_cl", 7710);
            tracker.withParams(bundle, null);
            tracker.send();
        } catch (Exception e) {
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
    }
}
