/*
 * Handles privacy dialog events. The two link clicks open a URL read from string resources, and
 * agree or cancel remove the privacy fragment and then run a hook that subclasses implement.
 * onAgree stores consent through Analytics.setPrivacyAgreed before it runs its hook.
 */
package analytics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.transsion_gdpr.PrivacyListener;

public abstract class PrivacyDialogListener implements PrivacyListener {


    @Override
    public void onUserAgreementClick(View v) {
        Intent intent = new Intent();
        // NEW_TASK allows the activity to be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");//系统默认的action
        intent.setData(Uri.parse(v.getContext().getString(R.string.os_gdpr_user_agreement_link)));//将地址转换为uri
        // Any failure, such as no app being able to view the link, is swallowed, so the click then
        // does nothing.
        try {
            v.getContext().startActivity(intent);  //启动意图
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrivacyPolicyClick(View me) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");//系统默认的action
        intent.setData(Uri.parse(me.getContext().getString(R.string.os_gdpr_default_privacy_link)));//将地址转换为uri
        try {
            me.getContext().startActivity(intent);  //启动意图
        } catch (Exception e) {
        }
    }

    @Override
    public void onAgree(Activity privacyActivity) {
        // Consent is stored before the fragment is removed and before the secondary callback runs.
        Analytics.setPrivacyAgreed(privacyActivity);
        ThemeUtils.removePrivacyFragment(privacyActivity.getFragmentManager());
        runSecondaryCallback();
    }

    @Override
    public void onCancel(Activity privacyActivity) {
        FragmentManager fm = privacyActivity.getFragmentManager();
        if (null != fm) {
            Fragment ff = fm.findFragmentByTag("privacy_fragment_tag");
            if (null != ff) {
                // commitNowAllowingStateLoss removes the fragment at once and also works after the
                // activity has saved its state, where a plain commit would throw.
                fm.beginTransaction().remove(ff).commitNowAllowingStateLoss();
            }
        }
        // Runs whether or not a fragment with the tag was found.
        runPrimaryCallback();
    }

    protected abstract void runPrimaryCallback();

    protected abstract void runSecondaryCallback();

}
