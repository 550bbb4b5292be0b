package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class EmergencyListRes implements Serializable {
    public static class Emergency implements Serializable {
    }
}
