/*
 * Handles a tap on the form's contact button by recording the "add_emergency_select_cl" tracking
 * event. It then opens the contact picker, but only when the result delegate's permission check
 * returns true.
 */
package app.bind.contact.listener;

import com.transsion.xuanniao.account.bind.contact.view.BindingEmergencyContactActivity;
import com.transsion.xuanniao.account.comm.widget.ContactInput;

import tech.belraria.lib.tracking.AccountTracker;

public class ContactSelectListener implements ContactInput.ContactClickListener {

    public final BindingEmergencyContactActivity activity;

    public ContactSelectListener(BindingEmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactClick() {
        AccountTracker.getInstance(activity).trackAccount("add_emergency_select_cl", null);

        if (activity.resultDelegate.checkContactsPermission()) {
            activity.resultDelegate.openContactPicker();
        }
    }
}
