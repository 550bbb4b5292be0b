/*
 * Button listener that reads the callback from a shared PrivacyHost at click time, so a callback
 * set after construction is still seen. The pressed button and the dialog arguments are ignored.
 */
package privacy;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public final PrivacyHost host;

    public DialogClickListener(PrivacyHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        PrivacyHost.Callback clb = host.callback;
        if (clb != null) {
            // Only the cast remains; the callback has nothing to run.
            ClickCallback clickCallback = (ClickCallback) clb;
        }
    }
}
