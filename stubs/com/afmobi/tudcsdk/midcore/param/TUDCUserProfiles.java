/*
 * Stand-in for the vendor's TUDC sign-in SDK (not served): a user's profile as the service
 * returns it.
 */
package com.afmobi.tudcsdk.midcore.param;

public class TUDCUserProfiles {
    public String name;
    public String nickname;
    public String sex;
    public String avatar;
    public String birthdate;
    public String country;
    public String state;
    public String city;
    public String phone;
    public String cc;
}
