package app.agreement;

import android.content.Context;

import com.transsion.itel.launcher.R;

/**
 * The addresses of the account's user agreement and privacy policy that the host app ships
 * (xn_user_agreement_url, xn_privacy_policy_url). Empty when it ships none: the screens then ask
 * the account server for them (/app/policy/get).
 */
public class AgreementUtils {

    public static String getUserAgreementUrl(Context context) {
        return context.getString(R.string.xn_user_agreement_url);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return context.getString(R.string.xn_privacy_policy_url);
    }
}
