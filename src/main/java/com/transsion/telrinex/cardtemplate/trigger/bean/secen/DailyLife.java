/*
 * Describes a daily-life scene as a DailyType code plus a count of minutes, with a toString for
 * logging.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean.secen;

public class DailyLife {
    private int type;
    /**
     * Starts at 0 through this initializer; the two-argument constructor then overwrites it.
     */
    private int minutes = 0;

    public int getMinutes() {
        return minutes;
    }

    public int getType() {
        return type;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DailyLife() {
    }

    public DailyLife(int type, int minutes) {
        this.type = type;
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        return "DailyLife{" +
                "type=" + type +
                ", minutes=" + minutes +
                '}';
    }

    /**
     * Values for type; an unset type is 0, so it reads as SLEEP.
     */
    public static class DailyType {
        public static final int SLEEP = 0;
        public static final int BEDTIME = 1;
        public static final int MORNING = 2;
    }
}
