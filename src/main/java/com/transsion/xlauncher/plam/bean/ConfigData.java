package com.transsion.xlauncher.plam.bean;

import app.activeapp.ActiveAppUtil;

/**
 * One scene's stored config: its online switch, the request interval (minutes) with the time of
 * the last request, and the retries made today against the daily limit.
 */
public class ConfigData {
    private boolean open;
    private int maxInterval;
    private int dayLimit;
    private int count;
    private long time;

    public static ConfigData newInstance() {
        return new ConfigData();
    }

    public String toJson() {
        return ActiveAppUtil.toJson(this);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setMaxInterval(int dayLimit, int maxInterval) {
        this.dayLimit = dayLimit;
        this.maxInterval = maxInterval;
    }

    /** Whether the interval since the last request has passed. */
    public boolean isTime() {
        return System.currentTimeMillis() - time >= maxInterval * 60000L;
    }

    public void setTime() {
        time = System.currentTimeMillis();
    }

    /** Whether another retry is allowed today. */
    public boolean isCount() {
        return count < dayLimit;
    }

    /** Counts one retry; false when the daily limit was already reached. */
    public boolean countRetry() {
        if (count < dayLimit) {
            count++;
            return true;
        }
        return false;
    }

    public void resetCount() {
        count = 0;
    }

    @Override
    public String toString() {
        return "open=" + open + " interval=" + maxInterval + " dayLimit=" + dayLimit + " count=" + count
                + " time=" + time;
    }
}
