/*
 * Screen contract for the user center. It covers showing account info, supplying the photo file,
 * showing the privacy dialog, and moving to sign-in or sign-out.
 */
package app.account.profile;

import com.transsion.xuanniao.account.model.data.AccountRes;

import java.io.File;

import app.mvp.BaseView;

public interface PrivacyView extends BaseView {

    void showAccountInfo(AccountRes res, String s);

    File getPhotoFile();

    void showPrivacyDialog();

    void onLoginRequired();

    void onLogout();
}
