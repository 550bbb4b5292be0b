package com.transsion.athena.data;

/**
 * How many events an app id sent on one day (yyyyMMdd), and in how many uploads.
 */
public class DayRecord {
    public int appId;
    public String date;
    public int count;
    public int packet;
}
