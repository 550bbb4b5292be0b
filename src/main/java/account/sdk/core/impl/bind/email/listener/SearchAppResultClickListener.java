package account.sdk.core.impl.bind.email.listener;

import com.transsion.xuanniao.account.comm.widget.EmailInput;

/** The address suggestions of the e-mail binding; the screen needs no action when they show or hide. */
public class SearchAppResultClickListener implements EmailInput.AssociationCallback {

    @Override
    public void onAssociationVisibilityChanged(boolean visible) {
    }
}
