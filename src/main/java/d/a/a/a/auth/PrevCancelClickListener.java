/*
 * Cancel-button handler for PalmPrevActivity: cancels any pending auth request and clears it, so
 * PalmPrevCallback's null check skips completing it, then finishes the activity in every case.
 */
package d.a.a.a.auth;

import android.view.View;

import com.transsion.xuanniao.account.auth.view.PalmPrevActivity;

public class PrevCancelClickListener implements View.OnClickListener {
    public final PalmPrevActivity activity;

    public PrevCancelClickListener(PalmPrevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.authRequest != null) {
            activity.authRequest.cancel();
            activity.authRequest = null;
        }
        activity.finish();
    }
}
