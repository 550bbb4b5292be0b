package com.transsion.theme.ad;

/**
 * The "rewarded" entry of the rewarded-ad config JSON: the ad unit id.
 */
public class RewardedBean {
    private String id;

    public String getId() {
        return id;
    }
}
