/*
 * Records a "cancel" button analytics event for the nickname dialog when its cancel button is
 * pressed, but only while the weakly held context still exists.
 */
package account.verify.state;

import android.content.Context;
import android.content.DialogInterface;

import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

import java.lang.ref.WeakReference;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public final WeakReference contextRef;

    public CancelClickListener(WeakReference contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The referent is cast to Context; once it has been cleared, the click tracks nothing.
        if (contextRef.get() != null) {
            CommonUtils.trackEvent(AccountTracker.getInstance((Context) contextRef.get()), "button", "cancel", "modify_nickname_cl");
        }
    }
}
