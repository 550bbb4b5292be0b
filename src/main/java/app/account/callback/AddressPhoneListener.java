package app.account.callback;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;

/**
 * Focus callback for the phone field on the edit-address screen: the field reports its focus to
 * the screen through it (EditAddressActivity.phoneFocused).
 */
public class AddressPhoneListener implements PhoneInput.EditFocusCallback {

    public final EditAddressActivity activity;

    public AddressPhoneListener(EditAddressActivity activity) {
        this.activity = activity;
    }
}
