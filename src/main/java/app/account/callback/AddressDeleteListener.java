/*
 * Runs when the delete confirmation is accepted: it passes the stored address id to the activity's
 * address presenter for deletion, without looking at the dialog or the button index.
 */
package app.account.callback;

import android.content.DialogInterface;

import com.transsion.xuanniao.account.center.view.MyAddressActivity;
import com.transsion.xuanniao.account.model.data.AddressesListRes.Address;

public class AddressDeleteListener implements DialogInterface.OnClickListener {
    public final MyAddressActivity activity;
    public final Address address;

    public AddressDeleteListener(MyAddressActivity activity, Address address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.addressPresenter.deleteAddress(address.id);
    }
}
