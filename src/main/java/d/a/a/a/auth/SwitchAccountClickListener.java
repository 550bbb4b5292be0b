/*
 * Click handler that passes code 49999 with the message "switch account" to PalmPrevActivity's
 * onRefreshError, which decides what follows.
 */
package d.a.a.a.auth;

import android.view.View;

import com.transsion.xuanniao.account.auth.view.PalmPrevActivity;

public class SwitchAccountClickListener implements View.OnClickListener{
    public final PalmPrevActivity activity;

    public SwitchAccountClickListener(PalmPrevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRefreshError(49999, "switch account");
    }
}
