/*
 * Receives the result of an interactive login started from the account header and updates the
 * header's nickname and avatar through the owning click listener's menu; failures only show a
 * toast.
 */
package com.transsion.theme.slider;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.xaccounter.LoginListener;
import com.transsion.xaccounter.Profile;

class LoginResultCallback implements LoginListener {
    final AccountClickListener owner;

    LoginResultCallback(AccountClickListener owner) {
        this.owner = owner;
    }

    public void onSuccess(Profile me) {
        if (me != null) {
            // The nickname falls back to the username when the nickname is empty.
            this.owner.slider.nicknameView.setText(TextUtils.isEmpty(me.nickname) ? me.username : me.nickname);
            this.owner.slider.loadAvatar(me.avatarUrl, this.owner.slider.avatarView);
            ThemeUtils.showToastByResId(R.string.text_login_successful);
            return;
        }
        // A success without a profile resets the header to the log-in prompt and the default
        // avatar drawable.
        this.owner.slider.nicknameView.setText(this.owner.slider.activity.getResources().getText(R.string.text_log_in));
        if (this.owner.slider.avatarView != null) {
            Glide.with(this.owner.slider.activity.getApplicationContext()).load(Integer.valueOf(R.drawable.th_sidebar_account_bg)).priority(Priority.HIGH).dontAnimate().into(this.owner.slider.avatarView);
        }
    }

    public void onCancel() {
    }

    /**
     * Toasts are skipped once the activity is null, finishing or destroyed; otherwise the message
     * depends on whether the network is connected, which separates offline from other failures.
     */
    public void onFailure(int i, String s) {
        if (this.owner.slider.activity != null && !ThemeSliderMenu.isActivityGone(this.owner.slider.activity)) {
            if (EnvironmentUtil.isNetworkConnected(this.owner.slider.activity)) {
                ThemeUtils.showToastByResId(R.string.text_login_failed);
            } else {
                ThemeUtils.showToastByResId(R.string.text_no_network);
            }
        }
    }
}
