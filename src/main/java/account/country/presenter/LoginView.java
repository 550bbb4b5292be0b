/*
 * Contract between the login presenter and its screen. The screen supplies the typed phone number,
 * password, verification and captcha codes, the account type and whether the second captcha
 * version is needed. The presenter reports back account and policy loads, request start and
 * finish, login results, SMS code state and limits, captcha prompts and failures, and applied
 * tokens. The policy data callback calls refreshPolicy when it receives data.
 */
package account.country.presenter;

import android.graphics.Bitmap;

import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.LoginRes;
import com.transsion.xuanniao.account.model.data.PolicyRes;

import app.mvp.BaseView;

public interface LoginView extends BaseView {

    String getPhoneNumber();

    String getPassword();

    String getVerificationCode();

    String getCaptchaCode();

    /**
     * 3 is a phone number, 2 an e-mail address; any other type is a user name.
     */
    int getAccountType();

    boolean needCaptchaV2();

    void onAccountLoaded(AccountRes account);
    void onPolicyLoaded(PolicyRes res, String type);

    void refreshPolicy();

    void onRequestStarted();

    void onRequestFinished();

    void onLoginResult(String msg, LoginRes response);

    void showPasswordInput();

    void showPasswordLimit(long endTime);

    void onCodeSent(boolean isAuth, long expireAt);

    void resetCodeState();

    void clearCodeInput();

    void onNeedVerify();

    void setCaptchaLimit(boolean limited, long millisUntilFinished);

    void onCaptchaRequired();

    void onCaptchaFailed();

    void onSmsExceeded();

    void onSmsLimitReached();

    void onTokenApplied(int requestType, String token);

    void showCaptcha(String base64Image, Bitmap bitmap);

}
