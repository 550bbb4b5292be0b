package com.transsion.infra.gateway.core.bean;

/**
 * The gateway's error answer: a code such as "GW.4410" and its message.
 */
public class GatewayResponse {
    public String errorCode;
    public String errorMsg;
}
