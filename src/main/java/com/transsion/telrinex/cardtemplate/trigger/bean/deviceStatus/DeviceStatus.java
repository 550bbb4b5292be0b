/*
 * Wraps a list of BatteryEvent conditions; the list reference is stored and returned as given, so
 * changes made through the getter show in this object, and it is null until set.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean.deviceStatus;

import java.util.List;

public class DeviceStatus {
    private List<BatteryEvent> batteryList;

    public List<BatteryEvent> getBatteryList() {
        return batteryList;
    }

    public void setBatteryList(List<BatteryEvent> batteryList) {
        this.batteryList = batteryList;
    }

    public DeviceStatus() {
    }

    public DeviceStatus(List<BatteryEvent> batteryList) {
        this.batteryList = batteryList;
    }
}
