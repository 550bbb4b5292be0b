package com.android.launcher3;

public interface OnAlarmListener {
    void onAlarm(Alarm alarm);
}
