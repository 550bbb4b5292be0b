package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class CountryData implements Serializable {
    public static class Country implements Serializable {
    }
}
