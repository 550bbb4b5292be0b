package com.transsion.infra.gateway.core.bean;

/**
 * What a gateway request is signed over: method, path, body, time and the signing secret.
 */
public class RequestBean {
    public String method;
    public String path;
    public String body;
    public long timestamp;
    public String secret;

    /** The signed text; the secret is not part of it. */
    @Override
    public String toString() {
        return method + "\n" + path + "\n" + timestamp + "\n" + (body == null ? "" : body);
    }
}
