package com.transsion.xlauncher.branch;

/**
 * The Branch guide's schedule, kept as JSON in the Branch prefs: the config version, how many
 * times the guide may show (fre), the hours between two shows (time), and the shows so far.
 */
public class BranchGuidBean {
    private int version;
    private int fre;
    private int time;
    private int showTimes;
    private long lastShowTime;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFre() {
        return fre;
    }

    public void setFre(int fre) {
        this.fre = fre;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }
}
