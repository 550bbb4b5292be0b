/*
 * Back-button handler for PalmPrevActivity: while an auth request is pending it calls
 * requestAuthScope(true) instead of leaving; otherwise it finishes the activity.
 */
package d.a.a.a.auth;

import android.view.View;

import com.transsion.xuanniao.account.auth.view.PalmPrevActivity;

public class PrevBackClickListener implements View.OnClickListener{
    public final PalmPrevActivity activity;

    public PrevBackClickListener(PalmPrevActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.authRequest != null) {
            activity.requestAuthScope(true);
        } else activity.finish();
    }
}
