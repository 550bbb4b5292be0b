package com.transsion.infra.gateway.core.bean;

/**
 * The secret shared with the gateway, used to sign requests and read its encrypted answers.
 */
public class GatewaySignKey {

    private final String key;

    public GatewaySignKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
