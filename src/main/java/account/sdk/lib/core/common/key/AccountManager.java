package account.sdk.lib.core.common.key;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.transsion.xuanniao.account.model.data.AccountRes;
import com.transsion.xuanniao.account.model.data.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.UUID;

/**
 * The signed-in account of this device, kept in "AccountPrefs": the account, its tokens, and the
 * device key that the server knows this device by.
 */
public class AccountManager {

    public static class Holder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

    /** Signs requests when set; see CommReq. */
    public CryptoProvider cryptoProvider;

    private Config config;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("AccountPrefs", Context.MODE_PRIVATE);
    }

    public AccountRes getAccount(Context context) {
        String json = prefs(context).getString("key_account", null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AccountRes.class);
    }

    public void saveAccount(Context context, AccountRes account) {
        prefs(context).edit().putString("key_account", account == null ? null : new Gson().toJson(account)).commit();
    }

    /** Removes the account and its tokens. */
    public void clearAccount(Context context) {
        prefs(context).edit().remove("key_account").remove("key_config").putBoolean("is_logged_in", false).commit();
        config = null;
    }

    /** Reads the stored tokens; getConfig returns them after. */
    public void loadConfig(Context context) {
        String json = prefs(context).getString("key_config", null);
        config = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Config.class);
    }

    public Config getConfig() {
        return config;
    }

    public void saveTokens(Context context, String accessToken, String refreshToken) {
        Config c = new Config();
        c.token = accessToken;
        c.refreshToken = refreshToken;
        boolean loggedIn = !TextUtils.isEmpty(accessToken);
        prefs(context).edit().putString("key_config", new Gson().toJson(c)).putBoolean("is_logged_in", loggedIn).commit();
        config = c;
    }

    public boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("is_logged_in", false) && getAccount(context) != null;
    }

    /** New keys for one encrypted request. */
    public RequestKeys getKeyStore() {
        return new RequestKeys();
    }

    /** The device's public key, made once, X.509 in Base64. */
    public String getPublicKey(Context context) {
        SharedPreferences p = prefs(context);
        String key = p.getString("key_public_key", null);
        if (key == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair pair = generator.generateKeyPair();
                key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
                p.edit().putString("key_public_key", key)
                        .putString("key_private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                        .commit();
            } catch (Exception e) {
                return null;
            }
        }
        return key;
    }

    /** The id under which the server keeps this device's key. */
    public String getKeyId(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("key_key_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("key_key_id", id).commit();
        }
        return id;
    }

    public boolean isKeyApplied(Context context) {
        return prefs(context).getBoolean("key_applied", false);
    }

    public void setKeyApplied(Context context, boolean applied) {
        prefs(context).edit().putBoolean("key_applied", applied).commit();
    }

    /** The brand the agreement texts are shown for. */
    public String getBrandId() {
        return android.os.Build.BRAND;
    }
}
