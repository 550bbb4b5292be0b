package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's emergency contacts. */
public class EmergencyListRes implements Serializable {

    public ArrayList<Emergency> contacts;

    public static class Emergency implements Serializable {
        public String id;
        public String userName;
        public String email;
        public String phone;
    }
}
