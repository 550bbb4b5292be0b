/*
 * Handles the nickname dialog's confirm button: it closes the dialog, records a "confirm"
 * analytics event while the context is still reachable, and passes the current edit text to the
 * dialog's confirm listener.
 */
package account.verify.state;

import android.content.Context;
import android.view.View;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity;

import app.account.profile.ProfilePresenter;
import app.util.CommonUtils;
import tech.belraria.lib.tracking.AccountTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ConfirmClickListener implements View.OnClickListener {

    public final NicknameDialog dialog;
    public final WeakReference contextRef;

    public ConfirmClickListener(NicknameDialog dialog, WeakReference contextRef) {
        this.dialog = dialog;
        this.contextRef = contextRef;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before tracking and before the text is delivered, so the confirm
        // listener runs with no dialog on screen.
        this.dialog.alertDialog.dismiss();
        if (contextRef.get() != null) {
            CommonUtils.trackEvent(AccountTracker.getInstance((Context) contextRef.get()), "button", "confirm", "modify_nickname_cl");
        }
        NicknameDialog.OnConfirmListener confirmListener = this.dialog.listener;
        // With no listener set, the click only closes the dialog and records the event.
        if (confirmListener != null) {
            String text = this.dialog.editView.getText();
            confirmListener.onConfirm(text);
        }
    }
}
