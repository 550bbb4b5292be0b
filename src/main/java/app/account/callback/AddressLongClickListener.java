/*
 * Opens an action list for one address on long press: a titled dialog with two items, whose
 * selection goes to AddressActionListener for this address. It does nothing until the adapter's
 * callback is set, and that callback must be a MyAddressActivity.AddressCallback to supply the
 * activity.
 */
package app.account.callback;

import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.MyAddressActivity;
import com.transsion.xuanniao.account.center.view.MyAddressActivity.AddressCallback;
import com.transsion.xuanniao.account.model.data.AddressesListRes.Address;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.DialogParams;

public class AddressLongClickListener implements View.OnLongClickListener {
    public final AddressListAdapter adapter;
    public final Address address;

    public AddressLongClickListener(AddressListAdapter adapter, Address address) {
        this.adapter = adapter;
        this.address = address;

    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.callback != null) {
            MyAddressActivity activity = ((AddressCallback) adapter.callback).activity;
            // Item order matters, because AddressActionListener treats index 0 as copy and any
            // other index as delete.
            String[] items = {activity.getString(R.string.xn_edit_address_list_1),
                    activity.getString(R.string.xn_edit_address_list_2)};
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
            String title = activity.getString(R.string.xn_operating_address);
            DialogParams params = builder.params;
            params.title = title;
            AddressActionListener actionListener = new AddressActionListener(activity, address);
            params.items = items;
            params.itemClickListener = actionListener;
            builder.show();
        }
        // Returning false reports the long press as not consumed, even after the dialog has been
        // shown.
        return false;
    }
}
