package app.account.callback;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.widget.PhoneInput;

/**
 * Focus callback for the phone field on the edit-address screen. It toggles the field highlight,
 * the scroll area and phoneLayout1's clickability.
 */
public class AddressPhoneListener implements PhoneInput.EditFocusCallback {

    public final EditAddressActivity activity;

    public AddressPhoneListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gainFocus() {
        activity.phoneC.setSelectedBlue(true);
        activity.scrollView.setVisibility(View.GONE);
        // phoneLayout1 stays unclickable until AddressContactListener.loseFocus turns it back on.
        activity.phoneLayout1.setClickable(false);
        activity.emailLabel.clearFocus();
    }

    @Override
    public void loseFocus() {
        activity.phoneC.setSelectedBlue(false);
    }

    @Override
    public void eventKeyCallback(KeyEvent event) {
        // Only the Enter key scrolls to the bottom. Other keys are ignored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            activity.scrollView.clearFocus();
        }

    }

    @Override
    public void toggleCountry() {
        activity.presenter.loadCountryList("list", 0);
    }

    @Override
    public void putLength(String text, int length) {
        // No length update is made for null text or a zero length.
        if (text != null && length != 0) AddressUtils.putLength(activity, text, length);
    }
}
