/*
 * Plain data holder for the rewarded-ad setup: per-type ad sections, an order of ad types, a retry
 * count and an on switch, read and written only through its getters and setters.
 */
package com.transsion.theme.ad;

import java.util.List;

/**
 * Rewarded-ad config that Gson fills from the JSON saved under tornetra_rewarded_config. Field
 * names must match the JSON keys, or those values stay null or 0.
 */
public class RewardedAdBean {
    private InterstitialBean interstitial;

    /**
     * RewardedAdHelper.loadPriorities uses the first three entries only when the list holds more
     * than two; a shorter or null list gets its defaults.
     */
    private List<String> priority;

    /**
     * Stays 0 when the JSON omits it; getRetry gives 2 only when no bean was parsed at all.
     */
    private int retry;

    private RewardedBean rewarded;

    private String rewardedInterstitial;

    /**
     * RewardedAdHelper.isEnabled counts as on only the value 1, so a missing key (0) means off.
     */
    private int s;

    private String slotid;

    public InterstitialBean getInterstitial() {
        return interstitial;
    }

    public List<String> getPriority() {
        return priority;
    }

    public int getRetry() {
        return retry;
    }

    public RewardedBean getRewarded() {
        return rewarded;
    }

    public String getRewardedInterstitial() {
        return rewardedInterstitial;
    }

    public int getS() {
        return s;
    }

    public String getSlotid() {
        return slotid;
    }

    public void setInterstitial(InterstitialBean interstitial) {
        this.interstitial = interstitial;
    }

    public void setPriority(List<String> priority) {
        this.priority = priority;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setRewarded(RewardedBean rewarded) {
        this.rewarded = rewarded;
    }

    public void setRewardedInterstitial(String rewardedInterstitial) {
        this.rewardedInterstitial = rewardedInterstitial;
    }

    public void setS(int s) {
        this.s = s;
    }

    public void setSlotid(String slotid) {
        this.slotid = slotid;
    }
}
