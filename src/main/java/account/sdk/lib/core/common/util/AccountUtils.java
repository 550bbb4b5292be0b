package account.sdk.lib.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.transsion.gslb.GslbSdk;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.xuanniao.account.model.data.AccountRes;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Locale;

import javax.crypto.Cipher;

import account.sdk.lib.core.common.key.AccountManager;
import app.account.dialog.NoPwdLaterListener;
import app.account.dialog.NoPwdSetListener;
import app.util.CommonUtils;
import tech.belraria.lib.device.DeviceUtils;
import tech.belraria.lib.net.AppMode;
import tech.belraria.lib.tracking.AccountTracker;

/**
 * Helpers of the account screens: the account server's addresses, the device's identity, input
 * checks and the way numbers, addresses and times are shown.
 */
public class AccountUtils {

    /**
     * The account server of each AppMode (development, testing, pre-production, production).
     */
    private static final String[] HOSTS = {"https://dev-account.idcloud.example",
            "https://test-account.idcloud.example", "https://pre-account.idcloud.example",
            "https://account.idcloud.example"};

    /**
     * The account server's address of an API path, for example "/sdk/login/refresh-token", in the
     * current AppMode. It goes through GslbSdk, which may route it to another host.
     */
    public static String buildUrl(String path) {
        int mode = AppMode.mode;
        String host = mode >= AppMode.DEVELOPMENTING && mode <= AppMode.PRODUCTION ? HOSTS[mode - 1]
                : HOSTS[HOSTS.length - 1];
        return GslbSdk.getDomain(host + path, true);
    }

    /**
     * The id this device is known by on the account server.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * SHA-256 of the host package's first signing certificate, in lower-case hex; "" when it can't
     * be read.
     */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(signatures[0].toByteArray())) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The language the screens are shown in, as a language tag, for example "en-US".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.toLanguageTag();
    }

    /**
     * Encrypts text with an RSA public key given in Base64 (X.509), and returns the result in
     * Base64; null when the key or the text can't be used.
     */
    public static String encrypt(String text, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A captcha or portrait image sent as Base64; null when there is none or it isn't an image.
     */
    public static Bitmap decodeBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // A data URL such as "data:image/png;base64,...." is also accepted.
            int comma = base64.indexOf(',');
            byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A phone number without its country code: 6 to 15 digits.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^[0-9]{6,15}$");
    }

    /**
     * The first rule of the account id list (see xn_account_id_format_list_1 to _5) that id
     * breaks, from 0; -1 when it keeps them all.
     */
    public static int validateAccountId(String id) {
        if (id == null || id.length() < 6 || id.length() > 20) {
            return 0;
        }
        if (!Character.isLetter(id.charAt(0)) || id.charAt(0) > 'z') {
            return 1;
        }
        if (!id.matches("^[A-Za-z0-9_.]+$")) {
            return 2;
        }
        if (id.endsWith("_") || id.endsWith(".")) {
            return 3;
        }
        if (id.matches(".*[_.]{2}.*")) {
            return 4;
        }
        return -1;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The name a third-party account type is reported under: 1 Facebook, 7 Line, 8 VK, and any
     * other type Google.
     */
    public static String thirdTypeName(int type) {
        return 1 == type ? "FB" : 7 == type ? "LN" : 8 == type ? "VK" : "Google";
    }

    /**
     * Draws the screen under a transparent status bar, with dark icons when lightBar is set.
     */
    public static void setStatusBarTransparent(Activity activity, boolean lightBar) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * While a password is typed on the screen, its window is kept out of screenshots and screen
     * recordings.
     */
    public static void setPasswordMode(Activity activity, boolean passwordShown) {
        if (passwordShown) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * "+91 9876543210" for a stored "91-9876543210"; other text is returned as it is.
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone) || !phone.contains("-")) {
            return phone;
        }
        int dash = phone.indexOf('-');
        return "+" + phone.substring(0, dash) + " " + phone.substring(dash + 1);
    }

    /**
     * A phone number with all but its first two and last two digits hidden, for example
     * "+91 98******10".
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        String cc = "";
        String number = phone;
        int dash = phone.indexOf('-');
        if (dash >= 0) {
            cc = "+" + phone.substring(0, dash) + " ";
            number = phone.substring(dash + 1);
        }
        if (number.length() <= 4) {
            return cc + number;
        }
        StringBuilder masked = new StringBuilder(number.substring(0, 2));
        for (int i = 2; i < number.length() - 2; i++) {
            masked.append('*');
        }
        return cc + masked.append(number.substring(number.length() - 2));
    }

    /**
     * An e-mail address with its name hidden after the first character, for example
     * "a***@mail.example".
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email) || email.indexOf('@') <= 0) {
            return email;
        }
        int at = email.indexOf('@');
        StringBuilder masked = new StringBuilder(email.substring(0, 1));
        for (int i = 1; i < Math.max(at, 4); i++) {
            masked.append('*');
        }
        return masked.append(email.substring(at)).toString();
    }

    /**
     * The bind status reported for an account field: 1 when it is set, 0 when it is empty.
     */
    public static int formatForReport(String value) {
        return TextUtils.isEmpty(value) ? 0 : 1;
    }

    /**
     * Which profile fields are filled in, one digit each (1 set, 0 empty): nickname, portrait,
     * full name, gender, birthday, country, signature. For example "1100100".
     */
    public static String fillStatus(AccountRes account) {
        if (account == null) {
            return "0000000";
        }
        return (TextUtils.isEmpty(account.nickname) ? "0" : "1")
                + (TextUtils.isEmpty(account.avatarUrl) ? "0" : "1")
                + (TextUtils.isEmpty(account.fullName) ? "0" : "1")
                + (account.gender > 0 ? "1" : "0")
                + (TextUtils.isEmpty(account.birthday) ? "0" : "1")
                + (TextUtils.isEmpty(account.countryCode) ? "0" : "1")
                + (TextUtils.isEmpty(account.signature) ? "0" : "1");
    }

    /**
     * Time left of a limit, in milliseconds, as "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isPad(Context context) {
        return DensityUtils.isTablet(context);
    }

    /**
     * Signs the account out on this device: the account and its tokens are removed.
     */
    public static void clearAccount(Context context) {
        AccountManager.Holder.INSTANCE.clearAccount(context);
    }

    /**
     * The account has no password yet: offers to set one now (SetPwdActivity) or later. source is
     * the screen that asks, as reported.
     */
    public static void showSetPwdDialog(Activity activity, String message, String source) {
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(activity, R.style.dialog_soft_input);
        builder.params.message = message;
        builder.setPositiveButton(activity.getString(R.string.xn_set_pwd), new NoPwdSetListener(activity));
        builder.setNegativeButton(activity.getString(R.string.xn_cancel), new NoPwdLaterListener(activity));
        builder.show();
        CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(activity), "source", source, "no_password_show");
    }

    /**
     * A boolean system property, for example "debug.palmsdk.test_mode"; def when it isn't set.
     */
    public static boolean getBooleanProperty(Context context, String key, boolean def) {
        String value = DeviceUtils.getSystemProperty(key);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
