/*
 * Fills the prayer card's PrayerBean from six "HH:mm" alarm times read from TelrinexAlarmReader.
 * connectServer(Context, callback) checks card availability, a global setting, the user switch and
 * the ignore day. It then limits reloads to one per three seconds, loads the times and calls
 * connectServer(), which finds the next upcoming time and has updatePrayerBean fill the bean.
 * Every path hands the same bean instance to getDataSuccess, marking it invalid when the card
 * should not show. alarmTimes and the bean persist between calls, so a failed reload keeps the
 * previous times.
 */
package com.bravotix.zeroscreen.datamodel;

import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.PrayerBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrayerDataModel extends BaseDataModel {

    private static final String TAG = "PrayerDataModel";
    /**
     * Replaced only when the reader returns exactly six entries.
     */
    private List<String> alarmTimes = new ArrayList<>();
    private PrayerBean prayerBean = new PrayerBean();
    /**
     * True when every alarm time today is before the current minute.
     */
    private boolean allPrayersPassed;
    private int nextPrayerIndex;
    /**
     * Time of the last successful load in milliseconds. It is 0 until the first one.
     */
    private long lastFetchTime;
    private int displayMuslimAlarm;

    public PrayerDataModel(Context context){
        // The same number, as a string, is the preference key for the user switch.
        prayerBean.cardId = 1009;
        prayerBean.setInvalid();
    }

    public void updatePrayerBean() {
        // The six times are split into a window starting at 0 or 2. Example: nextPrayerIndex 4
        // gives start 2 and current position 2, while index 1 gives start 0 and position 1.
        int calculateAlarm = nextPrayerIndex < 2 ? 0 : 2;
        int calculateTime = nextPrayerIndex - calculateAlarm;
        ZLog.d(TAG, "calculateTime:" + calculateTime + "::" + calculateAlarm);
        // When all have passed, the first entry's time is used, on today's date.
        int calculateString = allPrayersPassed ? 0 : nextPrayerIndex;
        if (alarmTimes != null && calculateString <= alarmTimes.size()) {
            String alarmString = alarmTimes.get(calculateString);
            // Each entry must have two colon-separated integer fields, or parseInt throws.
            String[] nextPrayerTimes = alarmString.split(":");
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.HOUR_OF_DAY, Integer.parseInt(nextPrayerTimes[0]));
            instance.set(Calendar.MINUTE, Integer.parseInt(nextPrayerTimes[1]));
            // The moment is the last second of that minute. Milliseconds stay as read from the
            // current clock.
            instance.set(Calendar.SECOND, 59);
            Date time = instance.getTime();
            prayerBean.startTime = time.getTime();
            prayerBean.endTime = time.getTime();
        }
        // The times above are still written before the bean is marked invalid.
        if (allPrayersPassed) prayerBean.setInvalid();
        prayerBean.setCurrentPos(calculateTime);
        prayerBean.setStart(calculateAlarm);
        prayerBean.setAlarmStrings(alarmTimes);
    }

    @Override
    public Object connectServer() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // With an empty list the loop never runs and allPrayersPassed keeps its previous value.
        nextPrayerIndex = 0;
        ZLog.d(TAG, "Calendar.HOUR_OF_DAY:" + currentHour);
        for (int i = 0; i < alarmTimes.size(); i++) {
            String[] alarmTime = alarmTimes.get(i).split(":");
            boolean timeAfterCurrent = Integer.parseInt(alarmTime[0]) == currentHour
                    && Integer.parseInt(alarmTime[1]) >= currentMinute;
            // The first match wins, so the list must be in ascending order. Example: at 13:05 with
            // times 05:00, 12:30, 13:05 the index is 2, because an equal minute counts as
            // upcoming.
            if (Integer.parseInt(alarmTime[0]) > currentHour || timeAfterCurrent) {
                allPrayersPassed = false;
                nextPrayerIndex = i;
                break;
            } else allPrayersPassed = true;
        }
        updatePrayerBean();
        return prayerBean;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
        if (!isCardAvailable()){
            prayerBean.setInvalid();
            getDataSuccess(callBack,prayerBean);
            return;
        }
        // 0, the default, means the alarm display is off.
        displayMuslimAlarm = Settings.Global.getInt(context.getContentResolver(), "display_musilin_alarm", 0);
        // The user switch defaults to off.
        boolean userSwitch = ZsSpUtil.getBoolean(String.valueOf(1009), false);
        ZLog.d(TAG, "connectServer--isMuslimDisplay--" + displayMuslimAlarm);
        // displayMuslimAlarm == 0 means the alarm display is switched off
        if (!isIgnoreDay(BaseCardView.SMART_SCENE_PRAYER_IGNORE_DAY) && displayMuslimAlarm != 0 && userSwitch) {
            long refreshTime = System.currentTimeMillis();
            // If the clock moved backwards, the last fetch is forgotten so the three-second limit
            // cannot block reloads.
            if (refreshTime < lastFetchTime) lastFetchTime = 0;
            // Within three seconds of the last load, the bean is returned unchanged.
            if (refreshTime - lastFetchTime < 3000) {
                getDataSuccess(callBack, prayerBean);
                return;
            }
            try {
                List<String> alarmStrings = TelrinexAlarmReader.getAlarmTimes(context);
                if (alarmStrings != null && alarmStrings.size() == 6) {
                    alarmTimes.clear();
                    alarmTimes.addAll(alarmStrings);
                }
            } catch (RemoteException e) {
                // A failed read is only logged. The previous list, if any, is used below.
                ZLog.d(TAG, "MuslimAlarmHelper can't find telrinex alarm" + e);
            }
            if (alarmTimes == null || alarmTimes.size() == 0) {
                ZLog.d(TAG, "alarmStrings == null");
                prayerBean.setInvalid();
                getDataSuccess(callBack, prayerBean);
                return;
            }
            // Alarms are loaded: clear the ignore day and refresh the card
            ZsSpUtil.putIntApply(BaseCardView.SMART_SCENE_PRAYER_IGNORE_DAY, -1);
            // Set only after a successful load, so a failed read does not start the three-second
            // limit.
            lastFetchTime = refreshTime;
            ZLog.d(TAG, "MuslimAlarmHelper " + alarmTimes.toString());
            // The return value is ignored because it is this same bean.
            connectServer();
            getDataSuccess(callBack, prayerBean);
        } else {
            // Any failed condition sends an invalid bean rather than skipping the callback.
            prayerBean.setInvalid();
            getDataSuccess(callBack, prayerBean);
        }
    }

    @Override
    public Object getData() {
        return prayerBean;
    }

    @Override
    protected boolean isCardAvailable() {
        return  super.isCardAvailable();
    }
}
