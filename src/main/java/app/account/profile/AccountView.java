/*
 * Contract a presenter uses to drive the profile screen. It covers rendering the account and
 * avatar, reacting to a failed avatar upload, reopening the username dialog, listing addresses,
 * back navigation, and supplying the photo file.
 */
package app.account.profile;

import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.AddressesListRes;

import java.io.File;
import java.util.ArrayList;

import app.mvp.BaseView;

public interface AccountView extends BaseView {

    void showLoading();

    void showAccount(AccountRes res);

    void showAvatar(String url);

    void onAvatarUploadFailed();

    void reopenUsernameDialog();

    void refreshUi();

    void showAddressList(ArrayList<AddressesListRes.Address> addresses);

    void onBackPressed();

    File getPhotoFile();
}
