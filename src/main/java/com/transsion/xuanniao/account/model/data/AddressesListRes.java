package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class AddressesListRes implements Serializable {
    public static class Address implements Serializable {
    }
}
