package com.transsion.xaccounter;

/**
 * The PalmID user as the SDK and the open API ("/openapi/user/get-profile") return it; gson fills
 * it by field name.
 */
public class PalmIDProfile extends Profile {
    public String phone;
    public String email;
    public String birthday;
    public int gender;
    public String country;
    public String countryCode;
    public String countryName;
    public String state;
    public String city;
    public String fullName;
    public String openId;
}
