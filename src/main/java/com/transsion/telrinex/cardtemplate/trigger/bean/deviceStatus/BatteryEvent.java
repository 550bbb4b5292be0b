/*
 * Holds a battery condition: a status flag, a limit code from BatteryLimitType, and an electric
 * value. toString labels its output BatteryStatus.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean.deviceStatus;

public class BatteryEvent {
    private boolean batteryStatus;
    /**
     * No check limits this to the BatteryLimitType codes; the class stores it and applies no
     * comparison itself.
     */
    private int valueLimit;
    private int electricValue;

    public int getElectricValue() {
        return electricValue;
    }

    public int getValueLimit() {
        return valueLimit;
    }

    public boolean isBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(boolean batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setElectricValue(int electricValue) {
        this.electricValue = electricValue;
    }

    public void setValueLimit(int valueLimit) {
        this.valueLimit = valueLimit;
    }

    public BatteryEvent() {
    }

    /**
     * Argument order is status, limit, value; for example (true, BatteryLimitType.LOWER_EQUAL, 20)
     * stores limit code 0 and value 20.
     */
    public BatteryEvent(boolean batteryStatus, int valueLimit, int electricValue) {
        this.batteryStatus = batteryStatus;
        this.valueLimit = valueLimit;
        this.electricValue = electricValue;
    }

    @Override
    public String toString() {
        return "BatteryStatus{" +
                "batteryStatus=" + batteryStatus +
                ", valueLimit=" + valueLimit +
                ", electricValue=" + electricValue +
                '}';
    }

    /**
     * The codes are not consecutive, 0, 1, 2, 4 and 5, with 3 not assigned, so looping over a
     * numeric range would pass a code with no name.
     */
    public static class BatteryLimitType {
        public static final int LOWER_EQUAL = 0;
        public static final int OVER_EQUAL = 5;
        public static final int EQUAL = 1;
        public static final int LOWER = 2;
        public static final int OVER = 4;
    }
}
