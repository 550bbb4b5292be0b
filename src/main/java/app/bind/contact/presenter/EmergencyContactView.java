/*
 * Lets the presenter read the form's contact fields and report saves and loaded countries back.
 */
package app.bind.contact.presenter;

import app.mvp.BaseView;

public interface EmergencyContactView extends BaseView {

    CharSequence getPhoneText();

    String getPhone();

    String getEmail();

    String getUserName();

    void onSuccess();

    void showCountries();

}
