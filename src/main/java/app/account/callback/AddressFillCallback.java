/*
 * Fills the contact name and phone fields of the address editor from a picked contact, then shows
 * or hides each field's error marker according to whether that field ended up empty.
 */
package app.account.callback;

import android.text.TextUtils;
import android.view.View;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;

public class AddressFillCallback implements ContactPicker.ContactPickListener {
    public final EditAddressActivity activity;

    public AddressFillCallback(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactPicked(String name, String cc, String phone) {
        if (!TextUtils.isEmpty(name)) {
            activity.contactInput.setText(name);
        }
        if (!TextUtils.isEmpty(cc)) {
            int index;
            // Only text that starts with '+' has its dial code split off: "+12-345 678" becomes
            // "+12 345 678", the phone code becomes "12" and " 345 678" remains; with no space or
            // dash after the code, nothing is split.
            if (cc.contains("+") && cc.indexOf("+") == 0) {
                cc = cc.replace("-", " ");
                index = cc.indexOf(" ");
                if (index > 0) {
                    activity.presenter.phoneCode = cc.substring(1, index);
                    activity.phoneInput.setCc(activity.presenter.getDialCode());
                    cc = cc.substring(index);
                }
            }
            // Whitespace and ASCII punctuation are removed, so the remainder above becomes
            // "345678".
            cc = cc.replaceAll("[\\s\\p{Punct}]", "");
            activity.phoneInput.setText(cc);
        }
        if (TextUtils.isEmpty(activity.contactInput.getText())) {
            activity.contactError.setVisibility(View.VISIBLE);
        } else {
            activity.contactError.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(activity.phoneInput.getText())) {
            activity.phoneError.setVisibility(View.VISIBLE);
        } else {
            activity.phoneError.setVisibility(View.INVISIBLE);
        }
    }
}
