/*
 * Tens and ones digits of a day of month; CalendarDrawable draws -1 as blank.
 */
package app.clock.drawable;

public class CalendarDigits {
    public int tens = 0;
    public int ones = 0;

    public CalendarDigits() {
        this.tens = 0;
        this.ones = 0;
    }

    public void copyFrom(CalendarDigits that) {
        this.ones = that.ones;
        this.tens = that.tens;
    }
}
