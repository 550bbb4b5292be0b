package account.country.presenter;

import android.graphics.Bitmap;

import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.LoginRes;
import com.transsion.xuanniao.account.model.data.PolicyRes;

import app.mvp.BaseView;

/**
 * Contract between the login presenter and its screen. Getters supply user input; the other
 * methods are UI reactions to requests and their results.
 */
public interface LoginView extends BaseView {

    String getPhoneNumber();

    String getCountryCode();

    String getPassword();

    String getAccessToken();

    /**
     * Read before login; the presenter relies on it reflecting the checkbox shown.
     */
    boolean isAgreementChecked();

    void onAccountLoaded(AccountRes account);
    void onPolicyLoaded(PolicyRes res, String type);

    void refreshPolicy();

    void showLoading();

    void hideLoading();

    void onRequestStarted();

    void onRequestFinished();

    void onLoginStart();

    void onLoginResult(String msg, LoginRes response);

    void showPasswordInput();

    void hideKeyboard();

    void clearPassword();

    void showError(int msgId, String msg);

    void clearCaptcha();

    void startCountdown(long time);

    void resetCountdown();

    void updateCountdown(boolean isAuth, long expireAt);

    int getCountdownSeconds();

    void onCodeSent(boolean isAuth, long expireAt);

    void showCaptcha(String base64Image, Bitmap bitmap);

}
