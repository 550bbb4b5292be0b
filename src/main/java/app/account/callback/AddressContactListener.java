/*
 * Links a ContactInput focus listener to the edit-address screen, keeping that activity in a final
 * field set once by the constructor.
 */
package app.account.callback;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.widget.ContactInput;

public class AddressContactListener implements ContactInput.EditFocusListener {

    public final EditAddressActivity activity;

    public AddressContactListener(EditAddressActivity activity) {
        this.activity = activity;
    }
}
