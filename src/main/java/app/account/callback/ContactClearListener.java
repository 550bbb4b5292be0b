package app.account.callback;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.widget.ContactInput.ContactClickListener;

/**
 * A contact click opens the contact picker once the contacts permission is held.
 */
public class ContactClearListener implements ContactClickListener {
    public final EditAddressActivity activity;

    public ContactClearListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactClick() {
        if (activity.resultDispatcher.checkContactsPermission())
            activity.resultDispatcher.openContactPicker();
    }
}
