/*
 * Holds a time condition as a repeat type code and a long trigger time; toString labels its output
 * TimeInfo, not the class name.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean;

public class TimeEvent {
    private int type;
    /**
     * Stored as a long with no range check; the no-argument constructor leaves it at 0.
     */
    private long triggerTime;

    public long getTriggerTime() {
        return triggerTime;
    }

    public int getType() {
        return type;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TimeEvent() {
    }

    public TimeEvent(int type, long triggerTime) {
        this.type = type;
        this.triggerTime = triggerTime;
    }

    @Override
    public String toString() {
        return "TimeInfo{" +
                "type=" + type +
                ", triggerTime=" + triggerTime +
                '}';
    }

    /**
     * Values for type; an unset type stays 0, which is NO_REPEAT.
     */
    public static class ConditionType {
        public static final int NO_REPEAT = 0;
        public static final int WEEKLY = 1;
        public static final int MONTHLY = 2;
    }

}
