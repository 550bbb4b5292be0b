/*
 * Holds the time window of a subscription: start and end dates as longs, plus start and end times
 * at month, week and day level kept as strings. The class parses none of the strings and does not
 * check that a start precedes its end. SubscriptionEvent holds it under its time field.
 */
package com.transsion.telrinex.cardtemplate.subscription;

/**
 * Unset dates read back as 0 and unset times as null; no flag records which fields were set, so
 * callers must tell these defaults apart from real values.
 */
public class SubInfoTime {
    //开始日期
    private long startDate;
    //结束日期
    private long endDate;
    //开始月时间
    private String startMonthTime;
    //结束月时间
    private String endMonthTime;
    //开始周时间
    private String startWeekTime;
    //结束周时间
    private String endWeekTime;
    //开始天时间
    private String startDayTime;
    //结束天时间
    private String endDayTime;

    public long getEndDate() {
        return endDate;
    }

    public String getEndDayTime() {
        return endDayTime;
    }

    public String getEndMonthTime() {
        return endMonthTime;
    }

    public String getEndWeekTime() {
        return endWeekTime;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getStartDayTime() {
        return startDayTime;
    }

    public String getStartMonthTime() {
        return startMonthTime;
    }

    public String getStartWeekTime() {
        return startWeekTime;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setEndDayTime(String endDayTime) {
        this.endDayTime = endDayTime;
    }

    public void setEndMonthTime(String endMonthTime) {
        this.endMonthTime = endMonthTime;
    }

    public void setEndWeekTime(String endWeekTime) {
        this.endWeekTime = endWeekTime;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setStartDayTime(String startDayTime) {
        this.startDayTime = startDayTime;
    }

    public void setStartMonthTime(String startMonthTime) {
        this.startMonthTime = startMonthTime;
    }

    public void setStartWeekTime(String startWeekTime) {
        this.startWeekTime = startWeekTime;
    }

    @Override
    public String toString() {
        // Dates print as bare numbers and every time string is quoted, so a window with only dates
        // set shows startMonthTime='null' and likewise for the other five strings.
        return "SubInfoTime{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", startMonthTime='" + startMonthTime + '\'' +
                ", endMonthTime='" + endMonthTime + '\'' +
                ", startWeekTime='" + startWeekTime + '\'' +
                ", endWeekTime='" + endWeekTime + '\'' +
                ", startDayTime='" + startDayTime + '\'' +
                ", endDayTime='" + endDayTime + '\'' +
                '}';
    }
}
