/*
 * Picks one headline string for the screen from a remote greeting service, a few cached preference
 * flags and ten local string resources. connectServer resets the per-day flags and then runs the
 * signed POST request on a handler thread. The response is ranked as stored headline, then
 * holiday, then an unseen greeting, and the winner is posted to the caller on the main looper 2.5
 * seconds later. provideTitle uses the in-memory titles and stored flags without a request. It
 * falls back to the soul list and then the local headlines. Both fallbacks advance the one shared
 * headlineIndex.
 */
package com.bravotix.zeroscreen.datamodel;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.zeroscreen.res.R;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.recommend.RecommendPostInfo;
import com.bravotix.zeroscreen.bean.titlewords.TitleWordsInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.FormatCurrentDate;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GreetingDataModel extends BaseDataModel {
    private final String TAG = GreetingDataModel.class.getSimpleName();

    /**
     * Starts at -1 so the first increment lands on 0. Reset to -1 when the server sends a newer
     * soul version.
     */
    private int headlineIndex = -1;
    private String[] headlines;
    private Context context;

    /**
     * Raw list of the server's soul MessageBean entries. setSoulMessages replaces its contents as
     * a whole.
     */
    private List soulMessages;
    /**
     * Bound to the main looper, so the delayed success post runs on the main thread even though
     * the request starts on a handler thread.
     */
    private Handler handler;

    /**
     * Last holiday and greeting names received from the server. An empty string means none, and
     * provideTitle then skips that source.
     */
    private String holidayTitle = "";
    private String greetingTitle = "";

    public GreetingDataModel(Context context) {
        soulMessages = new ArrayList();
        this.context = context;
        handler = new Handler(context.getMainLooper());
        headlines = new String[]{
                context.getResources().getString(R.string.zs_headline_soul1),
                context.getResources().getString(R.string.zs_headline_soul2),
                context.getResources().getString(R.string.zs_headline_soul3),
                context.getResources().getString(R.string.zs_headline_soul4),
                context.getResources().getString(R.string.zs_headline_soul5),
                context.getResources().getString(R.string.zs_headline_soul6),
                context.getResources().getString(R.string.zs_headline_soul7),
                context.getResources().getString(R.string.zs_headline_soul8),
                context.getResources().getString(R.string.zs_headline_soul9),
                context.getResources().getString(R.string.zs_headline_soul10)

        };
    }

    @Override
    public Object connectServer() {
        return null;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
        // The weak reference is read back at once, so this is the passed callback itself and is
        // null only when callBack was null.
        IDataCallBack finalDataCallBack = new WeakReference<>(callBack).get();
        if (finalDataCallBack != null){
            ZLog.d(TAG,"request_title");
            // Runs before the fetch so that pickHoliday and isTypeNameSeen see the reset flags on
            // a new day.
            clearDailyFlags();
            ThreadUtils.runOnHandlerThread(() -> fetchTitles(context, finalDataCallBack));
        }
    }

    @Override
    public Object getData() {
        return null;
    }

    /**
     * New day, reset "holiday showed" and greeting set
     */
    private void clearDailyFlags() {
        // The greeting time is written only when the server returns a non-empty soul list, so the
        // day boundary counts from the last such response.
        long saveTime = ZsSpUtil.getLong("zs_key_greeting_time");
        boolean sameDay = FormatCurrentDate.compareAtSameDay(saveTime);
        if (!sameDay) {
            ZsSpUtil.removeApply("zs_key_greeting_holiday_showed");
            ZsSpUtil.removeApply("zs_key_greeting_typename_set");
        }
    }

    public String getStoredHeadline() {
        return ZsSpUtil.getString("zs_sp_key_headline");
    }

    /**
     * Any index at or past the array end restarts at 0, which also covers an index that
     * pickRotatingMessage pushed past this array. Example: index 9 of ten becomes 10 and then
     * wraps to 0. Returns null only when the array is empty.
     */
    public String nextLocalHeadline() {
        headlineIndex += 1;
        if (headlines != null && headlines.length > 0) {
            if (headlineIndex >= headlines.length || headlineIndex == -1) {
                headlineIndex = 0;
            }
            return headlines[headlineIndex];
        }
        return null;
    }


    /**
     * The raw cast lets a String be passed to a callback typed on T. cancelPending can drop this
     * post before it fires.
     */
    private <T> void notifySuccessDelayed(IDataCallBack<T> callBack, String headline) {
        if (handler != null) {
            handler.postDelayed(() -> ((IDataCallBack) callBack).getDataSuccess(headline), 2500);
        }
    }

    /**
     * Removes pending delayed callbacks
     */
    public void cancelPending() {
        // A null token removes every pending callback and message on this handler, including a
        // queued delayed success.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Provides a title for display, falling back to the rotating soul messages
     * and then to the local headlines
     */
    public void provideTitle(IDataCallBack<String> callback) {
        if (callback == null) {
            return;
        }
        //Restore headlines from local storage
        String headline = getStoredHeadline();
        // Holiday is used only while the day's "shown" flag is unset. Nothing here sets that flag;
        // pickHoliday does during a fetch.
        if (TextUtils.isEmpty(headline)) {
            if (!TextUtils.isEmpty(holidayTitle) && !isHolidayShown()) {
                headline = holidayTitle;
            } else if (!TextUtils.isEmpty(greetingTitle) && !isTypeNameSeen(greetingTitle)) {
                headline = greetingTitle;
            }
        }
        if (TextUtils.isEmpty(headline)) {
            // Advances the shared headlineIndex. If the entry there has no name, nextLocalHeadline
            // below advances it a second time.
            headline = pickRotatingMessage(soulMessages);
        }
        if (TextUtils.isEmpty(headline)) {
            headline = nextLocalHeadline();
        }
        // When every source comes up empty the callback is never called.
        if (!TextUtils.isEmpty(headline)) {
            callback.getDataSuccess(headline);
        }
    }

    private void fetchTitles(Context context, IDataCallBack callback) {
        requestTitles(context, callback);
    }

    private RecommendPostInfo buildPostInfo(Context context, String timestamp) {
        // Sends the last stored soul version, so the server can compare it with the typeVersion it
        // returns.
        long soulVersion = ZsSpUtil.getLong("zs_key_greeting_soul_version");
        return new RecommendPostInfo.Builder().setAndroidID(Utils.getANDROID_ID())
                .setApkPackageName(Utils.getPackageName(context))
                .setApkVersion("40000")
                .setBrand(Build.BRAND)
                .setBuildVersion(DeviceUtil.getBuildVersion())
                .setCountry(DeviceUtil.getCountryCode())
                .setGaid(DeviceUtil.getGAID())
                .setIuid(Utils.getIMEI())
                .setLanguage(Utils.getLanguageDetail())
                .setLauncherName(Utils.getLauncherName(context))
                .setMcc(DeviceUtil.getMCC())
                .setMnc(DeviceUtil.getMNC())
                .setModel(Build.MODEL)
                .setTimestamp(timestamp)
                .setTypeVersion(soulVersion)
                .build();
    }

    private <T> void requestTitles(Context context, IDataCallBack<T> callBack) {
        // The same millisecond timestamp goes into the signed text and the JSON body.
        String timestamp = System.currentTimeMillis() + "";
        StringBuilder sb = new StringBuilder();
        sb.append("gaid=").append(DeviceUtil.getGAID()).append("&");
        sb.append("timestamp=").append(timestamp);

        // The signed string is lowercased and trimmed. For example, "gaid=AB12&timestamp=1000"
        // becomes "gaid=ab12&timestamp=1000", and the key is prepended before hashing.
        String signText = sb.toString().toLowerCase().trim();
        String key = "YOUR_SIGN_KEY";
        // The signature covers only gaid and timestamp, not the JSON body. It is sent in the
        // "sign" header.
        String sign = Utils.shaEncode(key + signText);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("sign", sign);

        RecommendPostInfo recommendPostInfo = buildPostInfo(context, timestamp);
        Gson gson = new Gson();
        String postJson = gson.toJson(recommendPostInfo);
        ZLog.d(TAG, "sendTitleRequest postJson=" + postJson);

        HttpRequestUtil.sendPostRequest("https://greetings.example/zeroScreen/api/greeting/getGreetings", postJson, headers, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String result) {
                ZLog.d(TAG, "getWords Success response=" + result);
                try {
                    // An empty body, a status other than 200, missing data or an empty title is
                    // reported as a failure, as are parse exceptions.
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        TitleWordsInfo titleWordsInfo = gson.fromJson(result, TitleWordsInfo.class);
                        // Success needs status 200 inside the JSON body, not only a delivered HTTP
                        // response.
                        if (titleWordsInfo != null && titleWordsInfo.getStatus() == 200 && titleWordsInfo.getData() != null) {
                            String headline = null;
                            // resolveTitle also updates the cached titles, soul list and flags,
                            // even when it returns an empty headline.
                            headline = resolveTitle(titleWordsInfo);
                            if (!TextUtils.isEmpty(headline)) {
                                // Success is delivered late through the main handler. Every
                                // failure path calls the callback at once, on the thread that runs
                                // this listener.
                                notifySuccessDelayed(callBack, headline);
                                return;
                            }
                        }
                    }
                    callBack.getDataFailed("title words empty");
                } catch (Exception e) {
                    callBack.getDataFailed(e.getMessage());
                }

            }

            @Override
            public void getDataFailed(int errorCode) {
                ZLog.e(TAG, "getWordsFailed errorMsg=" + errorCode);
                // The error code is passed on unchanged.
                callBack.getDataFailed(errorCode);
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.e(TAG, "getWordsFailed errorMsg=" + errorMsg);
                callBack.getDataFailed(errorMsg);
            }
        });
    }

    /**
     * Priority: stored headline > holiday (first time) > greeting (new typeName)
     */
    private String resolveTitle(TitleWordsInfo titleWordsInfo) {
        if (titleWordsInfo == null || titleWordsInfo.getData() == null) {
            return "";
        }
        TitleWordsInfo.DataBean dataBean = titleWordsInfo.getData();
        List<TitleWordsInfo.MessageBean> holiday = dataBean.getHoliday();
        List<TitleWordsInfo.MessageBean> greeting = dataBean.getGreeting();
        List<TitleWordsInfo.MessageBean> soul = dataBean.getSoul();

        // holiday first, then greeting
        String headline = pickHoliday(holiday);
        if (TextUtils.isEmpty(headline)) {
            headline = pickGreeting(greeting);
        }
        // cache the titles and soul messages
        updateStoredTitles(holiday, greeting, soul, dataBean.getTypeVersion());

        String storedHeadline = getStoredHeadline();
        if (!TextUtils.isEmpty(storedHeadline)) {
            headline = storedHeadline;
        }

        return headline;
    }

    private String pickGreeting(List<TitleWordsInfo.MessageBean> messages) {
        if (messages == null
                || messages.size() <= 0) {
            return null;
        }
        // Only the first entry is looked at. It needs both a typeName and a name to count.
        TitleWordsInfo.MessageBean messageBean = messages.get(0);
        if (messageBean == null) {
            return null;
        }
        String typeName = messageBean.getTypeName();
        String greeting = messageBean.getName();
        if (TextUtils.isEmpty(typeName) || TextUtils.isEmpty(greeting)) {
            return null;
        }
        // The seen check is keyed on the greeting's name text. The first call records it, so a
        // second fetch on the same day returns null here.
        if (!isTypeNameSeen(greeting)) {
            greetingTitle = greeting;
            return greeting;
        }
        return null;
    }

    private String pickHoliday(List<TitleWordsInfo.MessageBean> messages) {
        // The flag is written as soon as a holiday is chosen, so one holiday is returned at most
        // once per day until clearDailyFlags removes the flag.
        if (isHolidayShown() || messages == null || messages.size() <= 0) {
            return null;
        }
        TitleWordsInfo.MessageBean messageBean = messages.get(0);
        if (messageBean == null) {
            return null;
        }
        String holiday = messageBean.getName();
        if (!TextUtils.isEmpty(holiday)) {
            ZsSpUtil.putBooleanApply("zs_key_greeting_holiday_showed", true);
            holidayTitle = holiday;
            return holiday;
        }
        return null;
    }

    public void setSoulMessages(List soulMessages) {
        // Elements are copied into this model's own list. updateStoredTitles only calls this with
        // a non-empty list.
        this.soulMessages.clear();
        this.soulMessages.addAll(soulMessages);
    }

    private String pickRotatingMessage(List<TitleWordsInfo.MessageBean> messages) {
        if (messages == null || messages.size() <= 0) {
            return null;
        }
        // Shares the counter with nextLocalHeadline and wraps at this list's size. Example: three
        // messages at index 2 become 3, then 0.
        ++headlineIndex;
        if (headlineIndex >= messages.size() || headlineIndex == -1) {
            headlineIndex = 0;
        }

        TitleWordsInfo.MessageBean messageBean = messages.get(headlineIndex);
        // A null entry or empty name gives null, and the caller falls back further.
        if (messageBean == null) {
            return null;
        }
        String soul = messageBean.getName();
        if (!TextUtils.isEmpty(soul)) {
            return soul;
        }

        return null;
    }

    private boolean isTypeNameSeen(String typeName) {
        Set<String> seenNames = ZsSpUtil.getStringSet("zs_key_greeting_typename_set", new HashSet<>());
        if (seenNames == null) {
            seenNames = new HashSet<>();
        } else {
            // A fresh copy is changed and saved, so the set handed back by storage is not altered
            // in place.
            seenNames = new HashSet<>(seenNames);
        }

        // Works as check-and-add: it returns false and records the value the first time, then true
        // until the set is removed on a new day.
        if (!seenNames.contains(typeName)) {
            seenNames.add(typeName);
            ZsSpUtil.putStringSetApply("zs_key_greeting_typename_set", seenNames);
            return false;
        }
        return true;
    }

    private boolean isHolidayShown() {
        return ZsSpUtil.getBoolean("zs_key_greeting_holiday_showed", false);
    }

    /**
     * 更新缓存
     *
     * @param holidayList  api接口返回的节日
     * @param greetingList api接口返回的greeting
     * @param soulList     api接口返回的soul信息
     * @param typeVersion  服务器给的version
     */
    private void updateStoredTitles(List<TitleWordsInfo.MessageBean> holidayList, List<TitleWordsInfo.MessageBean> greetingList, List<TitleWordsInfo.MessageBean> soulList, long typeVersion) {

        // Example: stored version 3 with server version 4 resets the index and stores 4. Server
        // version 3 replaces the list but keeps the index position.
        long currentSoulTypeVersion = ZsSpUtil.getLong("zs_key_greeting_soul_version");
        if (soulList != null && soulList.size() > 0) {
            this.setSoulMessages(soulList);
            //typeVersion需要更大，才可以重置headlineIndex
            if (typeVersion > currentSoulTypeVersion) {
                headlineIndex = -1;
                ZsSpUtil.putLongApply("zs_key_greeting_soul_version", typeVersion);
            }
            // Written for any non-empty soul list, whatever its version. It drives the next day
            // check in clearDailyFlags.
            ZsSpUtil.putLongApply("zs_key_greeting_time", System.currentTimeMillis());
        }

        if (holidayList != null && holidayList.size() > 0) {
            TitleWordsInfo.MessageBean messageBean = holidayList.get(0);
            if (messageBean != null) {
                String holiday = messageBean.getName();
                if (!TextUtils.isEmpty(holiday)) {
                    // Only a non-empty name replaces the held title. A missing holiday leaves the
                    // previous value in place.
                    holidayTitle = holiday;
                }
            }
        }
        if (greetingList != null && greetingList.size() > 0) {
            TitleWordsInfo.MessageBean messageBean = greetingList.get(0);
            if (messageBean == null) {
                // A null first greeting leaves greetingTitle as it was.
                return;
            }
            String greeting = messageBean.getName();
            if (!TextUtils.isEmpty(greeting)) {
                greetingTitle = greeting;
            }
        }
    }

}
