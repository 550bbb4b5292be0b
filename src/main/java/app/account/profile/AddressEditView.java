/*
 * Form contract for the address editor. The presenter reads each field when it builds a request
 * and calls back to refresh, to clear loading or to report success.
 */
package app.account.profile;

import app.mvp.BaseView;

public interface AddressEditView extends BaseView {

    void refresh();

    void dismissLoading();

    void setLabel(int index);

    String getAddress();

    String getPostalCode();

    String getProvince();

    boolean isDefault();

    String getUserName();

    String getPhone();

    void onSuccess();

    String getDistrict();
}
