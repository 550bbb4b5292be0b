/*
 * Builds the caller-facing result either from a response bundle or from a raw token plus account
 * JSON. It holds one user part and one auth part, each type chosen by a content check. Its getters
 * return the field of the stored type, or null or zero when the other type or nothing is stored.
 */
package com.transsion.palmsdk.data;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PalmAuthResult implements Serializable {

    private PalmUserInfo userInfo;
    private PalmAuthInfo authInfo;

    public PalmAuthResult(Bundle bundle) {
        String userStr = bundle.getString("user_info");
        String tokenStr = bundle.getString("token_info");
        // The type is chosen by substring: any occurrence of "phone" or "email" in the user JSON
        // selects PalmAccountInfo, otherwise PalmUserInfo. PalmUserInfo matches the nickName,
        // userName and avatarUrl bundle built by AuthRequestManager.fetchUserInfo. An empty or
        // missing user_info leaves userInfo null.
        if (!TextUtils.isEmpty(userStr)) {
            if (userStr.contains("phone") || userStr.contains("email")) {
                userInfo = new PalmAccountInfo(userStr);
            } else {
                userInfo = new PalmUserInfo(userStr);
            }
        }
        if (!TextUtils.isEmpty(tokenStr)) {
            // Token JSON containing "auth_code" becomes PalmAuthCodeInfo; anything else is parsed
            // as PalmTokenInfo.
            if (tokenStr.contains("auth_code")) {
                authInfo = new PalmAuthCodeInfo(tokenStr);
            } else {
                authInfo = new PalmTokenInfo(tokenStr);
            }
        }
    }

    /**
     * Always stores a PalmTokenInfo built from only access_token and open_id, so expires_in falls
     * back to 7199 seconds and refresh_token is "". Without account info, userInfo stays null.
     */
    public PalmAuthResult(String token, String info) {
        PalmAccountInfo userData = null;
        if (!TextUtils.isEmpty(info)) {
            userData = new PalmAccountInfo(info);
            userInfo = userData;
        }
        String openid = userData != null ? userData.openId : null;
        // token info原始数据有access_token、refresh_token、open_id，这里构建access_token、open_id
        try {
            PalmTokenInfo tokenInfo = new PalmTokenInfo(new JSONObject().put("access_token", token).put("open_id", openid).toString());
            authInfo = tokenInfo;
        } catch (Exception ignored) {
        }
    }

    public String getAccessToken() {
        if (authInfo instanceof PalmTokenInfo) {
            return ((PalmTokenInfo) authInfo).access_token;
        }
        return null;
    }

    public String getAuthCode() {
        if (authInfo instanceof PalmAuthCodeInfo) {
            return ((PalmAuthCodeInfo) authInfo).authCode;
        }
        return null;
    }

    public String getAvatarUrl() {
        return userInfo != null ? userInfo.avatarUrl : null;
    }

    /**
     * Returns zero both for auth-code results and when no auth part exists.
     */
    public int getExpiresIn() {
        if (authInfo instanceof PalmTokenInfo) {
            return ((PalmTokenInfo) authInfo).expires_in;
        }
        return 0;
    }

    public String getNickName() {
        return userInfo != null ? userInfo.nickName : null;
    }

    /**
     * Both auth types carry an open id, so both are checked.
     */
    public String getOpenid() {
        if (authInfo instanceof PalmAuthCodeInfo) {
            return ((PalmAuthCodeInfo) authInfo).openid;
        } else if (authInfo instanceof PalmTokenInfo) {
            return ((PalmTokenInfo) authInfo).openid;
        }
        return null;
    }

    public String getRefreshToken() {
        if (authInfo instanceof PalmTokenInfo) {
            return ((PalmTokenInfo) authInfo).refresh_token;
        }
        return null;
    }

    public String getUserName() {
        return userInfo != null ? userInfo.userName : null;
    }

    @NonNull
    @Override
    public String toString() {
        // Appends the user names first, then either the auth code or the access token; a part that
        // is null is left out.
        StringBuilder sb = new StringBuilder();
        if (userInfo != null) {
            sb.append("userName = ");
            CommonUtils.appendThreeStr(sb, userInfo.userName, ";", "nickName = ");
            sb.append(userInfo.nickName).append(";");
        }
        if (authInfo != null) {
            if (authInfo instanceof PalmAuthCodeInfo) {
                PalmAuthCodeInfo authCodeInfo = (PalmAuthCodeInfo) authInfo;
                sb.append("auth_code = ").append(authCodeInfo.authCode).append(";");
            } else {
                // Any auth part that is not an auth code must be a PalmTokenInfo, since those are
                // the only two types this class stores.
                PalmTokenInfo token = (PalmTokenInfo) authInfo;
                sb.append("access_token = ").append(token.access_token).append(";");
            }
        }
        return sb.toString();
    }


}
