/*
 * Static helpers that turn epoch milliseconds into fixed-pattern date strings or relative age
 * labels, parse server date strings back into milliseconds, and compute day boundaries. No state
 * is shared: each method creates its own SimpleDateFormat or Calendar, all use the default time
 * zone, and patterns built without a Locale take the default locale.
 */
package com.bravotix.zeroscreen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatCurrentDate {

    private static final double dayTimeMillis =  24 * 60 * 60 * 1000;
    private static final int seconds_of_1minute = 60;
    private static final int seconds_of_1hour = 60 * 60;
    private static final int seconds_of_1day = 24 * 60 * 60;


    /**
     * True whenever timeMillis is at most 86,400,000 ms before now, including any future time;
     * calendar dates are not compared.
     */
    public static boolean compareAtSameDay(long timeMillis) {
        long currentDate = System.currentTimeMillis();
        if (currentDate - timeMillis > dayTimeMillis) {
            return false;
        }
        return true;
    }

    /**
     * Parses pubDate at midnight of its day; true when it equals currentDate to the millisecond or
     * lies strictly between currentDate and afterDate, false on a parse error, so both bounds need
     * to be midnight values.
     */
    public static boolean isRecentDay(String pubDate, Date currentDate, Date afterDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        try {
            date = formatter.parse(pubDate);
            if (currentDate.equals(date)) {
                return true;
            }
            if (date.before(afterDate) && date.after(currentDate)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 for any input that cannot be parsed, including null, which getMatchTime then
     * formats as the epoch.
     */
    public static long dealDateFormat(String oldDateStr) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            Date d1 = df.parse(oldDateStr);
            return d1.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getYesterday() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(new Date(System.currentTimeMillis() - 86400000L));
    }

    public static String getTomorrow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(new Date(System.currentTimeMillis() + 172800000L));
    }


    public static String getMatchTime(String pubDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm a");
        return formatter.format(new Date(dealDateFormat(pubDate)));
    }

    /**
     * timeStamp must be a decimal millisecond count; anything else throws NumberFormatException.
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(Long.valueOf(timeStamp)));
    }


    public static String getTimeRange(long timestamp) {
        // Both times go through format and parse, which drops the milliseconds, so the difference
        // is between whole-second readings.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startTime = new Date(System.currentTimeMillis());
        String ss = sd.format(startTime);
        Date endTime = new Date(timestamp);
        String dd = sd.format(endTime);

        try {
            startTime = sd.parse(ss);
            endTime = sd.parse(dd);
        } catch (ParseException e) {
            //异常捕获
        }

        // Example: 90 s gives 1 min ago and 7,200 s gives 2 hours ago; a future timestamp gives a
        // negative count and so just now, and a day or more is capped at 24 hours ago.
        long time = startTime.getTime() - endTime.getTime();
        int Seconds = (int) (time / 1000); // 秒
        if (Seconds < seconds_of_1minute) {
            return "just now";
        }
        if (Seconds < seconds_of_1hour) {
            int minute = Seconds / seconds_of_1minute;
            return minute + (minute > 1 ? " mins ago" : " min ago");
        }
        if (Seconds < seconds_of_1day) {
            int hour = Seconds / seconds_of_1hour;
            return hour + (hour > 1 ? " hours ago" : " hour ago");
        }

        return "24 hours ago";
    }

    public static String getShowTimeStr(long timestamp) {
        long inteVerl = System.currentTimeMillis() - timestamp;

        // A timestamp in the future is shown as the cap value.
        if (inteVerl < 0) {
            return "24 hrs";
        }

        if(inteVerl < (seconds_of_1minute * 1000)){
            return "just now";
        }

        // Example: 150,000 ms gives 0 hours, then 150,000 / 60,000 = 2, so 2 mins; 5,400,000 ms
        // gives 1 hr.
        long hours = inteVerl / (seconds_of_1hour * 1000);
        if(hours < 1 ){
            long min = inteVerl / (seconds_of_1minute * 1000);
            return min + (min > 1 ? " mins" : " min");
        }

        if(hours < 24 ){
            return hours + (hours > 1 ? " hrs" : " hr");
        }


        return "24 hrs";
    }


    public static String getCurrentDate() {
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return formatDate.format(date);
    }


    /**
     * Calendar.add rolls over month and year ends and a negative days moves backwards; only month
     * and day are returned.
     */
    public static String getAfterDate(int days) {
        String format ="MM/dd";

        Date todayDate = new Date();
        Calendar ca = Calendar.getInstance();
        //设置为当前系统时间
        ca.setTime(todayDate);
        //往后推指定天数
        ca.add(Calendar.DATE,days);
        Date datePlusDay = ca.getTime();

        SimpleDateFormat formatDate = new SimpleDateFormat(format);
        return formatDate.format(datePlusDay);
    }

    public static String getEndTime(long dateStamp){
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM HH:mm a");
        return formatDate.format(new Date(dateStamp));
    }

    public static long getLastOf24hour() {
        // 24 * 3600 * 1000 is 86,400,000, which still fits in an int before the subtraction.
        return System.currentTimeMillis() - (24 * 3600 * 1000);
    }


    public static long getZeroTimeOfDay() {
        Calendar instance = Calendar.getInstance();
//定义时
        instance.set(Calendar.HOUR_OF_DAY, 0);
//定义分
        instance.set(Calendar.MINUTE, 0);
//定义秒
        instance.set(Calendar.SECOND, 0);
//定义毫秒
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }



    /**
     * Returns null when date does not match the pattern; otherwise a two-digit day and an English
     * short month name.
     */
    public static String parseDate(String date) {
        String out = null;
        Date parseDate;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
            parseDate = df.parse(date);
            SimpleDateFormat df2 = new SimpleDateFormat("dd MMM", Locale.US);
            out = df2.format(parseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return out;
    }


    /**
     * 今天开始的时间戳
     */
    public static long getStartTimeOfDay() {
        return getStartTimeOfDay(System.currentTimeMillis());
    }
    /**
     * 今天结束的时间戳
     */
    public static long getEndTimeOfDay() {
        return getEndTimeOfDay(System.currentTimeMillis());
    }

    /**
     * 根据输入时间戳算出当日开始的时间戳
     * @param time
     */
    public static long getStartTimeOfDay(final long time) {
        // Adds the zone's raw offset, takes the remainder of a day and subtracts it. Example at
        // offset 28,800,000 and time 0: the remainder is 28,800,000, giving -28,800,000, which is
        // local midnight.
        return  time - (time + TimeZone.getDefault().getRawOffset()) % 86400000;
    }

    /**
     * 根据输入时间戳算出当日结束的时间戳
     * @param time
     */
    public static long getEndTimeOfDay(final long time) {
        // Start of day plus 86,399,999, the last millisecond of that day.
        return getStartTimeOfDay(time) + 86400000 - 1;
    }

    /**
     * 从今天零点起推后指定天数的日期
     */
    public static Date getAfterDayDate(int days) {
        // Clears the time to local midnight before adding days, so the result is always a midnight
        // Date.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);//正数往后推,负数往前移动
        date = calendar.getTime();
        return date;
    }
}
