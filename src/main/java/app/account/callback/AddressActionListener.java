/*
 * Handles the choice made in the long-press action list for one saved address. Item 0 copies the
 * address text to the clipboard and shows a toast. Any other item opens a delete confirmation
 * whose positive button, tinted with the error colour, passes the address to
 * AddressDeleteListener.
 */
package app.account.callback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.MyAddressActivity;
import com.transsion.xuanniao.account.model.data.AddressesListRes.Address;

import com.transsion.theme.common.dialog.PromptAlertDialog;

public class AddressActionListener implements DialogInterface.OnClickListener {
    public final MyAddressActivity activity;
    public final Address address;

    public AddressActionListener(MyAddressActivity activity, Address address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 matches the first entry of the items array built in AddressLongClickListener.
        if (which == 0) {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("address", address.address));
            activity.showToast(activity.getString(R.string.xn_address_copy));
        } else {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
            builder.params.message = activity.getString(R.string.xn_address_delete);
            builder.setPositiveButton(activity.getString(R.string.xn_delete), new AddressDeleteListener(activity, address));
            builder.setNegativeButton(activity.getString(R.string.xn_cancel), null);
            // The colour is set on the positive button of the dialog returned by show, so the
            // confirmation is already built when it is tinted.
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getColor(R.color.xn_error_text));
        }
    }
}
