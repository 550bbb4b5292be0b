package com.transsion.infra.gateway.core.bean;

/**
 * The gateway's clock, in milliseconds.
 */
public class TimeBean {
    public long time;
}
