/*
 * Callbacks for privacy prompt decisions and for taps on its two policy links.
 */
package com.transsion.transsion_gdpr;

import android.app.Activity;
import android.view.View;

public interface PrivacyListener {
    void onAgree(Activity activity);
    void onCancel(Activity activity);

    void onPrivacyPolicyClick(View view);

    void onUserAgreementClick(View view);
}
