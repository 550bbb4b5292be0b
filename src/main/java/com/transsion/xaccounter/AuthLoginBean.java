/*
 * Gson target for the auth-login response; AuthData declares no fields.
 */
package com.transsion.xaccounter;

public class AuthLoginBean {

    public Integer status;
    public String message;
    public AuthData data;

    public static class AuthData {
    }
}
