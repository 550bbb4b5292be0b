/*
 * Holds the card priority config: for each card id, a default priority, a major priority and a
 * named time slot that widens its major window. requestConfig compares configData's JSON with the
 * JSON saved under "firebase_smart_config". If they differ, a ConfigLoadTask on the handler thread
 * runs loadConfig, which parses the saved JSON, or the bundled "smart_scene_config.json" asset
 * when none is saved or the saved JSON fails to parse. parseConfig fills a separate
 * PriorityConfigData. It then posts to the main thread a copy into configData plus a save of its
 * JSON, and after that a ConfigLoadedNotifier. Getters answer -1 or T_0M_0M for unknown cards.
 */
package com.bravotix.zeroscreen.priority;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bravotix.zeroscreen.main.HeadSceneManagerPriorityListener;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriorityConfig {

    private final String TAG = "PriorityConfig";
    /**
     * Live config read by the getters. It is replaced only by initConfig and is otherwise updated
     * in place by copyFrom, inside the main-thread task posted from parseConfig.
     */
    private PriorityConfigData configData;
    /**
     * Last task posted by requestConfig, kept so the next request can remove it from the handler
     * before posting its own.
     */
    private ConfigLoadTask loadTask;

    public static class PriorityConfigData {
        private String json;
        public HashMap<Integer, TimeSlot> cardTimeSlots;
        public HashMap<String, TimeSlot> timeSlotsByName;
        public HashMap<Integer, Integer> majorPriorities;
        public HashMap<Integer, Integer> defPriorities;

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public PriorityConfigData() {
            cardTimeSlots = new HashMap<>();
            timeSlotsByName = new HashMap<>();
            majorPriorities = new HashMap<>();
            defPriorities = new HashMap<>();
        }

        /**
         * Replaces the JSON and the three per-card maps with the other object's contents, so cards
         * absent from the new config disappear; timeSlotsByName is left as it is.
         */
        public void copyFrom(PriorityConfigData data) {
            json = data.json;
            HashMap<Integer, Integer> oldMap;
            oldMap = data.defPriorities;
            defPriorities.clear();
            defPriorities.putAll(oldMap);
            oldMap = data.majorPriorities;
            majorPriorities.clear();
            majorPriorities.putAll(oldMap);
            HashMap<Integer, TimeSlot> newOldMap = data.cardTimeSlots;
            cardTimeSlots.clear();
            cardTimeSlots.putAll(newOldMap);
        }
    }

    public interface ConfigListener {
    }

    /**
     * Millisecond offsets: SmartBeanManager.addSmartBean subtracts majorTimeStart from a card's
     * start time and adds majorTimeEnd to its end time. For example, T_2H_0H gives 7,200,000 and
     * 0, so a card starting at 10:00 counts as major from 08:00.
     */
    public enum TimeSlot {
        T_0M_0M(0, 0),
        T_5M_0M(5 * 60 * 1000, 0),
        T_15M_0M(15 * 60 * 1000, 0),
        T_30M_0M(30 * 60 * 1000, 0),
        T_1H_0H(60 * 60 * 1000, 0),
        T_2H_0H(2 * 60 * 60 * 1000, 0),
        T_3H_0H(3 * 60 * 60 * 1000, 0),
        T_6H_0H(6 * 60 * 60 * 1000, 0),
        T_12H_0H(12 * 60 * 60 * 1000, 0),
        T_24H_0H(24 * 60 * 60 * 1000, 0),
        T_30M_30M(30 * 60 * 1000, 30 * 60 * 1000),
        T_1H_1H(60 * 60 * 1000, 60 * 60 * 1000),
        T_2H_2H(2 * 60 * 60 * 1000, 2 * 60 * 60 * 1000),
        T_3H_3H(3 * 60 * 60 * 1000, 3 * 60 * 60 * 1000),
        T_6H_6H(6 * 60 * 60 * 1000, 6 * 60 * 60 * 1000),
        T_12H_12H(12 * 60 * 60 * 1000, 12 * 60 * 60 * 1000),
        T_24H_24H(24 * 60 * 60 * 1000, 24 * 60 * 60 * 1000),
        T_0M_30M(0, 30 * 60 * 1000),
        T_0H_1H(0, 60 * 60 * 1000),
        T_0H_2H(0, 2 * 60 * 60 * 1000),
        T_0H_3H(0, 3 * 60 * 60 * 1000),
        T_0H_6H(0, 6 * 60 * 60 * 1000),
        T_0H_12H(0, 12 * 60 * 60 * 1000),
        T_0H_24H(0, 24 * 60 * 60 * 1000);

        public final long majorTimeStart;
        public final long majorTimeEnd;

        TimeSlot(long majorTimeStart, long majorTimeEnd) {
            this.majorTimeStart = majorTimeStart;
            this.majorTimeEnd = majorTimeEnd;
        }
    }

    public PriorityConfig() {
        initConfig();
    }

    /**
     * Starts from an empty PriorityConfigData whose name map has one key per TimeSlot constant,
     * spelled as the constant. JSON slot names that match no key fall back to T_0M_0M. Calling
     * this again discards any loaded config.
     */
    private void initConfig(){
        configData = new PriorityConfigData();
        HashMap<String, TimeSlot> map = new HashMap<String, TimeSlot>();
        map.put("T_0M_0M", TimeSlot.T_0M_0M);
        map.put("T_5M_0M", TimeSlot.T_5M_0M);
        map.put("T_15M_0M", TimeSlot.T_15M_0M);
        map.put("T_30M_0M", TimeSlot.T_30M_0M);
        map.put("T_1H_0H", TimeSlot.T_1H_0H);
        map.put("T_2H_0H", TimeSlot.T_2H_0H);
        map.put("T_3H_0H", TimeSlot.T_3H_0H);
        map.put("T_6H_0H", TimeSlot.T_6H_0H);
        map.put("T_12H_0H", TimeSlot.T_12H_0H);
        map.put("T_24H_0H", TimeSlot.T_24H_0H);
        map.put("T_30M_30M", TimeSlot.T_30M_30M);
        map.put("T_1H_1H", TimeSlot.T_1H_1H);
        map.put("T_2H_2H", TimeSlot.T_2H_2H);
        map.put("T_3H_3H", TimeSlot.T_3H_3H);
        map.put("T_6H_6H", TimeSlot.T_6H_6H);
        map.put("T_12H_12H", TimeSlot.T_12H_12H);
        map.put("T_24H_24H", TimeSlot.T_24H_24H);
        map.put("T_0M_30M", TimeSlot.T_0M_30M);
        map.put("T_0H_1H", TimeSlot.T_0H_1H);
        map.put("T_0H_2H", TimeSlot.T_0H_2H);
        map.put("T_0H_3H", TimeSlot.T_0H_3H);
        map.put("T_0H_6H", TimeSlot.T_0H_6H);
        map.put("T_0H_12H", TimeSlot.T_0H_12H);
        map.put("T_0H_24H", TimeSlot.T_0H_24H);

        configData.timeSlotsByName.clear();
        configData.timeSlotsByName.putAll(map);
    }

    /**
     * Joins the asset's lines without separators and parses with isLocal true, so a parse failure
     * ends the chain instead of retrying. An IOException is only logged and leaves empty text,
     * which org.json rejects with a JSONException, so the notifier is still posted.
     */
    private void loadLocalConfig(Context context, HashMap<String, TimeSlot> timeSlots, ConfigListener callback) {
        PriorityConfigData priorityConfigData = new PriorityConfigData();
        BufferedReader in = null;
        StringBuilder result = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            in = new BufferedReader(new InputStreamReader(assetManager.open("smart_scene_config.json")));
            String line;
            while ((line = in.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            ZLog.e(TAG, "--getJsonData(), e=" + e);
        } finally {
            Utils.closeSilently(in);
        }
        priorityConfigData.setJson(result.toString());
        parseConfig(context, priorityConfigData, callback, timeSlots, true);
    }

    /**
     * Writes only into priorityData; configData is changed later in the main-thread task. Each
     * entry needs id, slot, defPriority and majorPriority. A missing field throws JSONException
     * and abandons the whole parse, so no partial config is applied. Duplicate ids keep the last
     * entry.
     */
    private void parseConfig(Context context, final PriorityConfigData priorityData,
                             ConfigListener callback,
                             HashMap<String, TimeSlot> timeSlots,
                             boolean isLocal) {
        try {
            JSONArray jsonArray = new JSONArray(priorityData.getJson());
            HashMap<Integer, Integer> defPriorities = priorityData.defPriorities;
            HashMap<Integer, Integer> majorPriorities = priorityData.majorPriorities;
            HashMap<Integer, TimeSlot> cardTimeSlots = priorityData.cardTimeSlots;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                int key = jsonObject.getInt("id");
                String slotName = jsonObject.getString("slot");
                int defPriority = jsonObject.getInt("defPriority");
                int majorPriority = jsonObject.getInt("majorPriority");

                defPriorities.put(key, defPriority);
                majorPriorities.put(key, majorPriority);
                TimeSlot timeSlot;
                timeSlot = timeSlots.get(slotName);
                // An unknown slot name maps to T_0M_0M with an error log. An empty name also lands
                // here and again in the check below, with the same result.
                if (timeSlot == null) {
                    timeSlot = timeSlots.get("T_0M_0M");
                    ZLog.e(TAG, "local TimeSlot not match firebase TimeSlot" +
                            " cardId=" + key +
                            " slot=" + slotName +
                            " defP=" + defPriority +
                            " majorP=" + majorPriority
                    );
                }
                cardTimeSlots.put(key, (TextUtils.isEmpty(slotName) ? timeSlots.get("T_0M_0M") : timeSlot));
            }

            // Saving here makes the stored JSON equal configData's JSON, so the next requestConfig
            // calls back at once instead of reloading. This task is posted ahead of the notifier.
            ThreadUtils.runOnMainThread(() -> {
                if (configData != null) {
                    ZLog.d(TAG, "--get priorityConfigData == null");
                    configData.copyFrom(priorityData);
                    ZsSpUtil.putStringApply("firebase_smart_config", priorityData.getJson());
                }
            });

            ThreadUtils.runOnMainThread(new ConfigLoadedNotifier(callback));
        } catch (JSONException e) {
            ZLog.d(TAG, "firebaseConfig json exception");
            // A failed saved JSON falls back to the asset once. A failed asset still posts the
            // notifier and leaves configData unchanged.
            if (!isLocal) {
                loadLocalConfig(context, timeSlots, callback);
            } else {
                ZLog.d(TAG, "--get onConfigLoad JSONException");
                ThreadUtils.runOnMainThread(new ConfigLoadedNotifier(callback));
            }
        }
    }

    /**
     * Both priority getters return the configured value, or -1 when the card id has no entry, as
     * before any config is applied.
     */
    public int getDefPriority(int cardId) {
        Integer data = null;
        if (configData != null){
            data = configData.defPriorities.get(cardId);
        }
        return data == null ? -1 : data;
    }

    public int getMajorPriority(int cardId) {
        Integer data = null;
        if (configData != null) {
            data = configData.majorPriorities.get(cardId);
        }
        return data == null ? -1 : data;
    }

    public PriorityConfigData getConfig() {
        return configData;
    }

    /**
     * Never returns null: a card with no slot entry gets T_0M_0M, with an error log.
     */
    public TimeSlot getTimeSlot(int cardId) {
        TimeSlot timeSlot = TimeSlot.T_0M_0M;
        HashMap<Integer, TimeSlot> cardTimeSlots = null;
        if (configData != null) {
            cardTimeSlots = configData.cardTimeSlots;
        }

        if (cardTimeSlots != null) {

            if (cardTimeSlots.get(cardId) != null) {
                return cardTimeSlots.get(cardId);
            } else {
                ZLog.e(TAG, "getTimeSlot local TimeSlot not match firebase TimeSlot" +
                        " key=" + cardId
                );
            }
        }

        return timeSlot;
    }

    /**
     * True only for card ids present in the last applied config's default-priority map.
     */
    public boolean hasPriority(int cardId) {
        HashMap<Integer, Integer> defPriorities = null;
        if (configData != null) {
            defPriorities = configData.defPriorities;
        }
        return defPriorities != null && defPriorities.containsKey(cardId);
    }

    /**
     * Captures one request's arguments so the work can be posted to the handler thread, or removed
     * again by a newer request.
     */
    private class ConfigLoadTask implements Runnable {

        Context context;
        String json;
        HashMap<String, TimeSlot> timeSlots;
        ConfigListener callback;

        ConfigLoadTask(Context context, String json, HashMap<String, TimeSlot> timeSlots, ConfigListener callback) {
            this.context = context;
            this.json = json;
            this.timeSlots = timeSlots;
            this.callback = callback;
        }

        @Override
        public void run() {
            loadConfig(context, json, timeSlots, callback);
        }
    }

    /**
     * Synchronized, so overlapping runs parse one at a time. The json argument is only compared;
     * the text parsed is either the saved string or the asset. When the saved string equals json,
     * nothing is parsed and no notifier is posted.
     */
    public synchronized void loadConfig(Context context, String json, HashMap<String, TimeSlot> timeSlots, ConfigListener callback) {
        String oldJson = ZsSpUtil.getString("firebase_smart_config", "");
        if (TextUtils.isEmpty(oldJson)) {
            ZLog.d(TAG, "--get localJsonData");
            loadLocalConfig(context, timeSlots, callback);
        } else if (!oldJson.equals(json)) {
            ZLog.d(TAG, "--get firebaseConfig");
            PriorityConfigData data = new PriorityConfigData();
            data.setJson(oldJson);
            parseConfig(context, data, callback, timeSlots, false);
        }
    }

    public void requestConfig(Context context, ConfigListener callback) {
        if (configData == null) {
            initConfig();
        }
        String json = configData.getJson();
        HashMap<String, TimeSlot> timeSlots;
        timeSlots = new HashMap<>(configData.timeSlotsByName);

        // 判断保存的配置与当前配置是否相同
        String firebaseSampleSource = ZsSpUtil.getString("firebase_smart_config", "");
        // configData's JSON starts as null, which TextUtils.equals never matches with the saved
        // string, so the first request always schedules a load.
        boolean isEqual = TextUtils.equals(firebaseSampleSource, json);

        if (!isEqual) {
            ZLog.d(TAG, "--get firebaseSmartConfig equals false");
            // Removing the pending task means only the newest request's task runs, as long as the
            // older one has not started yet.
            if (loadTask != null) ThreadUtils.removeCallbacks(loadTask);
            loadTask = new ConfigLoadTask(context, json, timeSlots, callback);
            ThreadUtils.runOnHandlerThread(loadTask);
        } else {
            // On a match, the listener is called directly on the caller's thread, with nothing
            // posted.
            if (callback != null) {
                ((HeadSceneManagerPriorityListener) callback).headSceneManager.onPriorityConfigLoaded(((HeadSceneManagerPriorityListener) callback).enabled);
            }
            ZLog.d(TAG, "--get sample config, return");
        }
    }
}
