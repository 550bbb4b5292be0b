package app.analytics;

import android.app.Activity;
import android.view.View;

import com.transsion.transsion_gdpr.PrivacyListener;

/**
 * What an activity does once the analytics consent is settled. AnalyticsPrivacy calls onProceed
 * when consent is already given; otherwise the privacy dialog reports the answer through
 * PrivacyListener: agree goes on to onAccept, cancel to onDecline and then onReject.
 */
public abstract class ActivityCallback implements PrivacyListener {

    public void onProceed(Activity activity) {
        onAlreadyAccepted(activity);
    }

    protected void onAlreadyAccepted(Activity activity) {
    }

    @Override
    public void onAgree(Activity activity) {
        onAccept(activity);
    }

    public void onAccept(Activity activity) {
    }

    @Override
    public void onCancel(Activity activity) {
        onDecline(activity);
    }

    public void onDecline(Activity activity) {
        onReject(activity);
    }

    public void onReject(Activity activity) {
    }

    @Override
    public void onPrivacyPolicyClick(View view) {
    }

    @Override
    public void onUserAgreementClick(View view) {
    }
}
