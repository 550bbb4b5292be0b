/*
 * Holds the four digits of an HH:MM time; copyFrom overwrites all four from another instance, and
 * a minute ones value of -1 is drawn blank.
 */
package app.clock.drawable;

public class ClockDigits {
    // 小时的个位
    public int onesHour = 0;
    // 小时的十位
    public int tensHour = 0;
    // 分钟的个位
    public int onesMinute = 0;
    // 分钟的十位
    public int tensMinute = 0;

    public void copyFrom(ClockDigits clockDigits) {
        onesHour = clockDigits.onesHour;
        tensHour = clockDigits.tensHour;
        onesMinute = clockDigits.onesMinute;
        tensMinute = clockDigits.tensMinute;
    }
}
