package com.transsion.transsion_gdpr;

import android.view.View;

/**
 * A privacy listener that only answers the buttons: clicks on the policy links are left to the
 * dialog.
 */
public abstract class PrivacyButtonListener implements PrivacyListener {

    @Override
    public void onPrivacyPolicyClick(View view) {
    }

    @Override
    public void onUserAgreementClick(View view) {
    }
}
