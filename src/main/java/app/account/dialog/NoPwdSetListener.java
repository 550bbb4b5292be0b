/*
 * Handles the now button of a no-password dialog: it opens the password-setting screen for a
 * result and logs a tracking event.
 */
package app.account.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.util.CommonUtils;
import com.transsion.xuanniao.account.pwd.view.SetPwdActivity;
import tech.belraria.lib.tracking.AccountTracker;

public class NoPwdSetListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public NoPwdSetListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, SetPwdActivity.class);
        // Request code 9001 comes back to this activity's onActivityResult when SetPwdActivity
        // finishes, letting it tell this result apart.
        activity.startActivityForResult(intent, 9001);
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(activity), "button", "now", "no_password_cl");
    }

}
