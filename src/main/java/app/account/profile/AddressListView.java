/*
 * Screen contract the address-list presenter uses to render its current list of saved addresses.
 */
package app.account.profile;

import com.transsion.xuanniao.account.model.data.AddressesListRes;

import java.util.ArrayList;

import app.mvp.BaseView;

public interface AddressListView extends BaseView {

    void showAddresses(ArrayList<AddressesListRes.Address> addresses);
}
