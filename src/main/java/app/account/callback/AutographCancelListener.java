/*
 * Sends a "button"/"cancel" value under the "modify_autograph_cl" tracking event when its dialog
 * button is clicked, without checking which button index arrived.
 */
package app.account.callback;

import android.content.DialogInterface;

import app.util.CommonUtils;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import tech.belraria.lib.tracking.AccountTracker;

public class AutographCancelListener implements DialogInterface.OnClickListener {


    public final BaseActivity activity;

    public AutographCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(activity), "button", "cancel", "modify_autograph_cl");
    }
}
