package com.transsion.xuanniao.account.auth.data;

import java.io.Serializable;

/** Exchanges an app's authorization code for a token. */
public class AuthTokenReq implements Serializable {

    private String clientId;
    private String redirectUri;
    private String scope;
    private String code;
    private String grantType;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }
}
