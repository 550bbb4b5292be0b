/*
 * Opens the privacy center screen when the attached view is clicked. The activity passed in at
 * construction starts it, and SelectResetMethodActivity attaches this listener to its action bar's
 * question icon.
 */
package com.transsion.xuanniao.account.pwd.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.transsion.xuanniao.account.help.view.PrivacyCenterActivity;

import java.util.Objects;

public final class PrivacyCenterClickListener implements View.OnClickListener {

    public final SelectResetMethodActivity activity;

    public PrivacyCenterClickListener(SelectResetMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        int i = SelectResetMethodActivity.NO_REQUEST;
        // A listener built with a null activity fails here with a NullPointerException, before
        // startActivity is reached.
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, PrivacyCenterActivity.class));
    }
}
