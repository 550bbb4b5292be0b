/*
 * Fills the emergency-contact form from a contact picked in the contacts picker. Name, phone and
 * email each go to their input only when non-empty. A phone number that starts with "+" first has
 * its country code split off into the presenter and shown on the phone field.
 */
package app.bind.contact.listener;

import android.text.TextUtils;

import app.account.callback.ContactPicker;

import com.transsion.xuanniao.account.bind.contact.view.BindingEmergencyContactActivity;

public class ContactFieldFiller implements ContactPicker.ContactPickListener {

    public final BindingEmergencyContactActivity activity;

    public ContactFieldFiller(BindingEmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactPicked(String name, String phoneNumber, String email) {
        if (!TextUtils.isEmpty(name)) {
            activity.contactInput.setText(name);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Example: "+234-803-555" becomes "+234 803 555"; the first space is at index 4, so
            // "234" is stored as the code and " 803 555" is left, which cleans to "803555". With
            // no dash or space after the "+", nothing is split and the "+" is stripped below as
            // punctuation.
            if (phoneNumber.contains("+") && phoneNumber.indexOf("+") == 0) {
                phoneNumber = phoneNumber.replace("-", " ");
                int endIndex = phoneNumber.indexOf(" ");
                if (endIndex > 0) {
                    // Must be set before getFormattedCountryCode, which reads this field.
                    activity.presenter.countryCode = phoneNumber.substring(1, endIndex);
                    activity.phoneInput.setCc(activity.presenter.getFormattedCountryCode());
                    phoneNumber = phoneNumber.substring(endIndex);
                }
            }
            // Whitespace and punctuation are removed before the number is shown.
            phoneNumber = phoneNumber.replaceAll("[\\s\\p{Punct}]", "");
            activity.phoneInput.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(email)) {
            activity.emailInput.setText(email);
        }
    }
}
