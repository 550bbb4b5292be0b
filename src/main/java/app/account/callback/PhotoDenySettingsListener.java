/*
 * Settings button of the dialog that PortraitHelper shows after camera or storage permissions are
 * denied. It opens the intent returned by AccountCleaner.getSettingsIntent on the helper's
 * activity, then reports a tracking event.
 */
package app.account.callback;

import android.content.DialogInterface;
import android.content.Intent;

import palm.client.util.AccountCleaner;
import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

public class PhotoDenySettingsListener implements DialogInterface.OnClickListener {
    public final PortraitHelper helper;

    public PhotoDenySettingsListener(PortraitHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = AccountCleaner.getSettingsIntent(helper.activity);
        helper.activity.startActivity(intent);
        // Tracking runs after startActivity, so an exception thrown while launching would skip it.
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(helper.activity), "button",
                "Settings", "uc_photo_deny_pop_cl");
    }
}
