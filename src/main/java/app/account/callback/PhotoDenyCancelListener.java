/*
 * Cancel button of the dialog that PortraitHelper shows after a permission denial. It only reports
 * a tracking event with the Cancel label and uc_photo_deny_pop_cl, built on the helper's activity.
 */
package app.account.callback;

import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class PhotoDenyCancelListener implements DialogInterface.OnClickListener {

    public final PortraitHelper helper;

    public PhotoDenyCancelListener(PortraitHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(helper.activity), "button",
                "Cancel", "uc_photo_deny_pop_cl");
    }
}
