/*
 * Opens the edit screen for the address row whose edit button was tapped. The row index comes from
 * the view tag set in onBindViewHolder, the address from the adapter's list, and the activity from
 * the adapter callback, which must be a MyAddressActivity.AddressCallback. The result returns to
 * the activity under its addAddressRequest code.
 */
package app.account.callback;

import android.content.Intent;
import android.view.View;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.center.view.MyAddressActivity;
import com.transsion.xuanniao.account.center.view.MyAddressActivity.AddressCallback;
import com.transsion.xuanniao.account.model.data.AddressesListRes.Address;

import tech.belraria.lib.tracking.AccountTracker;

public class AddressEditClickListener implements View.OnClickListener {
    public final AddressListAdapter adapter;
    public AddressEditClickListener(AddressListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The tag holds the bound position, e.g. Integer 2, which String.valueOf turns into "2"
        // and parseInt turns back into 2.
        int position = Integer.parseInt(String.valueOf(tag));
        if (adapter.callback != null) {
            // With a null list, the intent carries a null address extra.
            Address address = null;
            if (adapter.addresses != null) {
                address = adapter.addresses.get(position);
            }
            MyAddressActivity activity = ((AddressCallback) adapter.callback).activity;
            AccountTracker.getInstance(activity).trackAccount("address_edit_cl", null);
            Intent intent = new Intent(activity, EditAddressActivity.class);
            intent.putExtra("title", R.string.xn_address_edit);
            intent.putExtra("address", address);
            activity.startActivityForResult(intent, activity.addAddressRequest);
        }
    }
}
