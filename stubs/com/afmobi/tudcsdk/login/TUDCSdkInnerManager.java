/*
 * Stand-in for the vendor's TUDC sign-in SDK (not served; its sign-in service is not rebuilt): a
 * small account service kept in this process. Accounts are registered by phone number and
 * password; a login hands out a one-time service ticket, which ticketToToken exchanges for the
 * account's open id and a fresh token. Error codes: 110001 a field is empty, 110002 the phone is
 * not registered, 110003 the password is wrong, 110004 the phone is already registered, 110005
 * the ticket or the open id is unknown. Callbacks run on the caller's thread.
 */
package com.afmobi.tudcsdk.login;

import android.text.TextUtils;

import com.afmobi.tudcsdk.login.model.listener.TudcInnerListener;
import com.afmobi.tudcsdk.midcore.param.TUDCUserProfiles;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TUDCSdkInnerManager {

    public static final int ERROR_EMPTY_FIELD = 110001;
    public static final int ERROR_NOT_REGISTERED = 110002;
    public static final int ERROR_WRONG_PASSWORD = 110003;
    public static final int ERROR_ALREADY_REGISTERED = 110004;
    public static final int ERROR_UNKNOWN = 110005;

    private static final TUDCSdkInnerManager MANAGER = new TUDCSdkInnerManager();

    private static final class UserAccount {
        final long openId;
        String password;
        final TUDCUserProfiles profiles = new TUDCUserProfiles();

        UserAccount(long openId) {
            this.openId = openId;
        }
    }

    private final Map<String, UserAccount> accountsByPhone = new HashMap<>();
    private final Map<Long, UserAccount> accountsById = new HashMap<>();
    private final Map<String, UserAccount> tickets = new HashMap<>();
    private long nextOpenId = 100001;

    public static TUDCSdkInnerManager getManager() {
        return MANAGER;
    }

    private static String key(String cc, String phone) {
        return cc + "-" + phone;
    }

    public synchronized void registerByPhone(String phone, String cc, String password,
                                             TudcInnerListener.TudcLoginListener listener) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(cc) || TextUtils.isEmpty(password)) {
            listener.onTudcLoginError(ERROR_EMPTY_FIELD, "phone and password are required");
            return;
        }
        if (accountsByPhone.containsKey(key(cc, phone))) {
            listener.onTudcLoginError(ERROR_ALREADY_REGISTERED, "phone already registered");
            return;
        }
        UserAccount account = new UserAccount(nextOpenId++);
        account.password = password;
        account.profiles.phone = phone;
        account.profiles.cc = cc;
        accountsByPhone.put(key(cc, phone), account);
        accountsById.put(account.openId, account);
        listener.onTudcLoginSuccess(newTicket(account), phone, null);
    }

    public synchronized void loginByPhoneAndPassword(String phone, String cc, String password,
                                                     TudcInnerListener.TudcLoginListener listener) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(cc) || TextUtils.isEmpty(password)) {
            listener.onTudcLoginError(ERROR_EMPTY_FIELD, "phone and password are required");
            return;
        }
        UserAccount account = accountsByPhone.get(key(cc, phone));
        if (account == null) {
            listener.onTudcLoginError(ERROR_NOT_REGISTERED, "phone not registered");
        } else if (!account.password.equals(password)) {
            listener.onTudcLoginError(ERROR_WRONG_PASSWORD, "wrong password");
        } else {
            listener.onTudcLoginSuccess(newTicket(account), phone, null);
        }
    }

    private String newTicket(UserAccount account) {
        String st = "ST-" + UUID.randomUUID();
        tickets.put(st, account);
        return st;
    }

    /** A ticket is good for one exchange. */
    public synchronized void ticketToToken(String st, TudcInnerListener.TokenListener listener) {
        UserAccount account = st == null ? null : tickets.remove(st);
        if (account == null) {
            listener.onTokenError(ERROR_UNKNOWN, "invalid ticket");
            return;
        }
        listener.onTokenSuccess(account.openId, "TK-" + UUID.randomUUID());
    }

    public synchronized void resetPassword(String phone, String cc, String newPassword,
                                           TudcInnerListener.ResetPasswordListener listener) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(cc) || TextUtils.isEmpty(newPassword)) {
            listener.onResetPasswordError(ERROR_EMPTY_FIELD, "phone and password are required");
            return;
        }
        UserAccount account = accountsByPhone.get(key(cc, phone));
        if (account == null) {
            listener.onResetPasswordError(ERROR_NOT_REGISTERED, "phone not registered");
            return;
        }
        account.password = newPassword;
        listener.onResetPasswordSuccess();
    }

    public void logOut(TudcInnerListener.OnLogoutTudcListener listener) {
        listener.onLogoutSuccess();
    }

    public synchronized void getProfile(String openId, TudcInnerListener.GetProfileListener listener) {
        UserAccount account = find(openId);
        if (account == null) {
            listener.onGetProfileError(ERROR_UNKNOWN, "unknown account");
            return;
        }
        TUDCUserProfiles copy = new TUDCUserProfiles();
        TUDCUserProfiles p = account.profiles;
        copy.name = p.name;
        copy.nickname = p.nickname;
        copy.sex = p.sex;
        copy.avatar = p.avatar;
        copy.birthdate = p.birthdate;
        copy.country = p.country;
        copy.state = p.state;
        copy.city = p.city;
        copy.phone = p.phone;
        copy.cc = p.cc;
        listener.onGetProfileSuccess(copy);
    }

    /** profileJson holds the fields to change by their profile names; others stay. */
    public synchronized void updateProfile(String openId, String profileJson,
                                           TudcInnerListener.UpdateProfileListener listener) {
        UserAccount account = find(openId);
        if (account == null) {
            listener.onUpdateProfileError(ERROR_UNKNOWN, "unknown account");
            return;
        }
        try {
            JSONObject json = new JSONObject(profileJson);
            TUDCUserProfiles p = account.profiles;
            p.nickname = field(json, "nickname", p.nickname);
            p.name = p.nickname;
            p.sex = field(json, "sex", p.sex);
            p.avatar = field(json, "avatar", p.avatar);
            p.birthdate = field(json, "birthdate", p.birthdate);
            p.country = field(json, "country", p.country);
            p.state = field(json, "state", p.state);
            p.city = field(json, "city", p.city);
        } catch (Exception e) {
            listener.onUpdateProfileError(ERROR_EMPTY_FIELD, "invalid profile");
            return;
        }
        listener.onUpdateProfileSuccess();
    }

    private static String field(JSONObject json, String name, String old) {
        return json.isNull(name) ? old : json.optString(name);
    }

    private UserAccount find(String openId) {
        try {
            return accountsById.get(Long.parseLong(openId));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
