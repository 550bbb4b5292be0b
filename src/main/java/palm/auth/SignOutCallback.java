/*
 * Receives auth status codes; -102 and -104 clear the saved token by storing empty strings through
 * XNManager, and other codes are only logged.
 */
package palm.auth;

import android.content.Context;

import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.XNManager;

import palm.client.log.PalmLog;

public class SignOutCallback implements PalmID.SdkMarker {

    public final Context context;

    public SignOutCallback(Context context) {
        this.context = context;
    }

    public void onStatus(int status) {
        PalmLog.logger.d("onSignOut status = " + status);
        if (status == -102
                || status == -104) {
            XNManager manager = XNManager.InstanceHolder.INSTANCE;
            manager.saveToken(context, "", "");
        }
    }
}
