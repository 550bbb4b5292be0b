package io.branch.search;

public interface BatteryStateListener {
    /**
     * Battery callbacks, neither taking arguments nor returning values.
     */
    void onBatteryDischarging();
    void onBatteryCharging();
}
