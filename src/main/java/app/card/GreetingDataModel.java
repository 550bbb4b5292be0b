/*
 * Fetches headline text from a greeting server and picks the line shown on the card, keeping
 * per-day state in preferences through ZsSpUtil. connectServer clears the daily flags when the
 * last greeting time is not today, then sends a signed POST on a handler thread; a
 * TitleWordsCallback gets the response. applyTitleInfo picks a headline from a parsed response,
 * caches the holiday name, greeting name and soul list on the model, and tracks the soul version.
 * getNextTitle then rotates through a stored headline, the cached names, server soul messages and
 * ten built-in lines. postSuccessDelayed delivers text on the main looper after a delay, and
 * cancelDelayedCallbacks drops any delivery still pending.
 */
package app.card;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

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
import com.transsion.itel.launcher.R;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 问候语数据
 */
public class GreetingDataModel extends BaseDataModel {

    final String logTag = GreetingDataModel.class.getSimpleName();

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public Object connectServer() {
        return null;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
        // The WeakReference is read at once, so weakCallBack holds a strong reference for the rest
        // of this call and the lambda below.
        IDataCallBack<String> weakCallBack = (IDataCallBack<String>) new WeakReference(callBack).get();
        if (weakCallBack != null) {
            ZLog.d(logTag, "request_title");
            // When the stored greeting time is not on today's date, the holiday-shown flag and the
            // set of greeting names already shown are cleared, so each can be shown again that
            // day.
            if (!FormatCurrentDate.compareAtSameDay(ZsSpUtil.getLong("zs_key_greeting_time"))) {
                //隔天重制指定时间内不全展示的假日词条
                ZsSpUtil.removeApply("zs_key_greeting_holiday_showed");
                //隔天重制指定时间内不全展示的问候词条
                ZsSpUtil.removeApply("zs_key_greeting_typename_set");
            }
            // Building and sending the request runs on ThreadUtils' handler thread, not on the
            // caller's thread.
            ThreadUtils.runOnHandlerThread(() -> {
                requestTitleWords(context, weakCallBack);
            });
        }
    }

    private Context appContext;
    private Handler mainHandler;
    /**
     * Keeps a Handler on the context's main looper for postSuccessDelayed, and loads the ten
     * fallback lines that getNextTitle uses when no server text is available.
     */
    public GreetingDataModel(Context context) {
        appContext = context;
        mainHandler = new Handler(context.getMainLooper());
        defaultSouls = new String[]{
                appContext.getResources().getString(R.string.zs_headline_soul1),
                appContext.getResources().getString(R.string.zs_headline_soul2),
                appContext.getResources().getString(R.string.zs_headline_soul3),
                appContext.getResources().getString(R.string.zs_headline_soul4),
                appContext.getResources().getString(R.string.zs_headline_soul5),
                appContext.getResources().getString(R.string.zs_headline_soul6),
                appContext.getResources().getString(R.string.zs_headline_soul7),
                appContext.getResources().getString(R.string.zs_headline_soul8),
                appContext.getResources().getString(R.string.zs_headline_soul9),
                appContext.getResources().getString(R.string.zs_headline_soul10)
        };
    }

    /**
     * A non-empty stored headline takes precedence over holiday, greeting and soul text in both
     * applyTitleInfo and getNextTitle.
     */
    public String getHeadline () {
        return ZsSpUtil.getString("zs_sp_key_headline");
    }

    /**
     * The sign header is the SHA hash of the salt followed by the lower-cased query, e.g. salt +
     * "gaid=ab12&timestamp=1234". The millisecond timestamp makes it differ on every request.
     */
    public void requestTitleWords(Context context, IDataCallBack<String> callBack) {
        StringBuilder linkBuilder = CommonUtils.newBuilderWithString("gaid=");
        linkBuilder.append(DeviceUtil.getGAID());
        linkBuilder.append("&timestamp=").append(System.currentTimeMillis());
        String parameter = linkBuilder.toString();

        StringBuilder signBuilder = CommonUtils.newBuilderWithString("YOUR_SIGN_SALT");
        signBuilder.append(parameter.toLowerCase().trim());

        String sign = Utils.shaEncode(signBuilder.toString());

        // The query string built above only feeds the sign header; the POST body is the JSON built
        // below.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("sign", sign);
        ZsSpUtil.getLong("zs_key_greeting_soul_version");
        // The body carries device, locale, carrier and launcher identifiers; apkVersion is a fixed
        // string.
        RecommendPostInfo postInfo = new RecommendPostInfo.Builder().setAndroidID(Utils.getANDROID_ID())
                .setApkPackageName(Utils.getPackageName(context))
                .setApkVersion("52014")
                .setBrand(Build.BRAND).setBuildVersion(DeviceUtil.getBuildVersion())
                .setCountry(DeviceUtil.getCountryCode()).setGaid(DeviceUtil.getGAID())
                .setIuid(Utils.getIMEI()).setLanguage(Utils.getLanguageDetail())
                .setLauncherName(Utils.getLauncherName(context))
                .setMcc(DeviceUtil.getMCC()).setMnc(DeviceUtil.getMNC())
                .setModel(Build.MODEL).build();

         String postJson = new Gson().toJson(postInfo);
        ZLog.d(logTag, "sendTitleRequest postJson=" + postJson);
        // The response goes to a TitleWordsCallback holding this model and the caller's callback.
        HttpRequestUtil.sendPostRequest("https://ms.example/zeroScreen/api/greeting/getGreetings", postJson, headers, new TitleWordsCallback(this, callBack));
    }

    /**
     * Holiday and greeting names from the latest response; getNextTitle falls back to them when no
     * stored headline exists.
     */
    private String holidayName = "";
    private String greetingName = "";

    /**
     * Priority: a holiday not yet shown today wins if the first holiday has a non-empty name, and
     * it sets the shown flag. Otherwise the first greeting is used if both its typeName and name
     * are non-empty and the name is not in the shown set; checking the name also marks it. A
     * stored headline then overrides both, even after a mark was made. The result is an empty
     * string when the response has no data and null when nothing qualifies.
     */
    static String applyTitleInfo(GreetingDataModel dataModel, TitleWordsInfo titleInfo) {
        String finalHeadline = "";
        if (titleInfo.getData() != null) {
            TitleWordsInfo.DataBean dataBean = titleInfo.getData();
            List<TitleWordsInfo.MessageBean> holidays = dataBean.getHoliday();
            List<TitleWordsInfo.MessageBean> greetings = dataBean.getGreeting();
            List<TitleWordsInfo.MessageBean> souls = dataBean.getSoul();
            boolean mHolidayShowed = ZsSpUtil.getBoolean("zs_key_greeting_holiday_showed", false);
            String greetingName = null;
            if (!mHolidayShowed && holidays != null && holidays.size() > 0) {
                TitleWordsInfo.MessageBean holiday = holidays.get(0);
                if (holiday != null) {
                    greetingName = holiday.getName();
                    if (!TextUtils.isEmpty(greetingName)) {//假日
                        ZsSpUtil.putBooleanApply("zs_key_greeting_holiday_showed", true);
                        dataModel.holidayName = greetingName;
                    } else {
                        // A holiday with an empty name counts as no holiday, so the greeting
                        // branch still runs.
                        greetingName = null;
                    }
                }
            }
            if (TextUtils.isEmpty(greetingName)) {//问候语
                if (greetings != null && greetings.size() > 0) {
                    TitleWordsInfo.MessageBean greeting = greetings.get(0);
                    if (greeting != null) {
                        String typeName = greeting.getTypeName();
                        String name = greeting.getName();
                        if (!TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(name) && !dataModel.checkAndMarkTypeName(name)) {
                            greetingName = name;
                            dataModel.greetingName = name;
                        }
                    }
                }
            }
            // Example: stored version 3 and response typeVersion 4 reset soulIndex to -1, so
            // rotation restarts at entry 0, and 4 is saved. A response version of 3 keeps the
            // current rotation position.
            long latestSoulVersion = dataBean.getTypeVersion();
            long soulVersion = ZsSpUtil.getLong("zs_key_greeting_soul_version");
            if (souls != null && souls.size() > 0) {
                // The soul list is replaced only when the response has at least one entry. An
                // empty or missing list keeps the old messages and leaves the greeting time
                // unchanged.
                dataModel.soulMessages.clear();
                dataModel.soulMessages.addAll(souls);
                if (latestSoulVersion > soulVersion) {//近版本变化时重制心灵鸡汤显示序列
                    dataModel.soulIndex = -1;
                    //持续化保存最新版本号
                    ZsSpUtil.putLongApply("zs_key_greeting_soul_version", latestSoulVersion);
                }
                //若有更新心灵鸡汤则保存最新更新时间
                ZsSpUtil.putLongApply("zs_key_greeting_time", System.currentTimeMillis());
            }
            // Whatever text was chosen above, the cached names are refreshed from the first
            // holiday and greeting entries so getNextTitle can offer them later.
            if (holidays != null && holidays.size() > 0) {
                TitleWordsInfo.MessageBean holiday = holidays.get(0);
                if (holiday != null) {
                    String positionName = holiday.getName();
                    if (!TextUtils.isEmpty(positionName)) {
                        dataModel.holidayName = positionName;
                    }
                }
            }
            if (greetings != null && greetings.size() > 0) {
                TitleWordsInfo.MessageBean greeting = greetings.get(0);
                if (greeting != null) {
                    String positionName = greeting.getName();
                    if (!TextUtils.isEmpty(positionName)) {
                        dataModel.greetingName = positionName;
                    }
                }
            }
            finalHeadline = dataModel.getHeadline();
            if (TextUtils.isEmpty(finalHeadline)) {
                finalHeadline = greetingName;
            }
        }
        return finalHeadline;
    }

    /**
     * Returns true if the name is already in the stored set. Otherwise it adds the name, saves the
     * set and returns false, so the first call with a name returns false and a repeat on the same
     * day returns true. The stored set is copied before adding, so the set handed back by ZsSpUtil
     * is never changed.
     */
    private boolean checkAndMarkTypeName(String typeName){
        boolean result = false;
        Set<String> set = ZsSpUtil.getStringSet("zs_key_greeting_typename_set", new HashSet<>());
        Set<String> typeNameInShowSet = set == null ? new HashSet<>() : new HashSet<>(set);
        if (typeNameInShowSet.contains(typeName)) {//已拥有此类型词条
            result = true;
        } else {//不拥有此类型词条则直接保存此类
            typeNameInShowSet.add(typeName);
            ZsSpUtil.putStringSetApply("zs_key_greeting_typename_set", typeNameInShowSet);
        }
        return result;
    }

    /**
     * Calls the callback on the main looper 2500 ms later; cancelDelayedCallbacks can drop the
     * pending call before it runs.
     */
    static void postSuccessDelayed(GreetingDataModel dataModel, IDataCallBack<String> callBack, String responseStr) {
        if (dataModel.mainHandler != null) {
            dataModel.mainHandler.postDelayed(() -> callBack.getDataSuccess(responseStr), 2500);
        }
    }

    public void cancelDelayedCallbacks() {
        if (mainHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // deliveries queued by postSuccessDelayed.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private String[] defaultSouls;
    /**
     * Shared rotation position for both the server soul list and the default lines; -1 makes the
     * next pick index 0.
     */
    private int soulIndex = -1;
    /**
     * Untyped list filled by applyTitleInfo with TitleWordsInfo.MessageBean items; getNextTitle
     * casts each element back.
     */
    private List soulMessages = new ArrayList();

    /**
     * Delivers one line synchronously, in this priority: stored headline, cached holiday name
     * while the holiday-shown flag is false, cached greeting name not yet shown (the check marks
     * it), next soul message, next default line. Nothing is delivered only when every source gives
     * empty text.
     */
    public void getNextTitle(IDataCallBack<String> responseCallback) {
        if (responseCallback != null) {
            String positionName = null;
            positionName = getHeadline();
            if (TextUtils.isEmpty(positionName) && !TextUtils.isEmpty(holidayName) && !ZsSpUtil.getBoolean("zs_key_greeting_holiday_showed", false)) {
                positionName = holidayName;
            }
            if (TextUtils.isEmpty(positionName) && !TextUtils.isEmpty(greetingName) && !checkAndMarkTypeName(greetingName)) {
                positionName = greetingName;
            }
            if (TextUtils.isEmpty(positionName)) {
                if (soulMessages != null && soulMessages.size() > 0) {
                    // Example with three soul messages: index -1 becomes 0, 0 becomes 1, and 2
                    // becomes 3, which wraps to 0.
                    soulIndex += 1;
                    if (soulIndex >= soulMessages.size() || soulIndex == -1) {
                        soulIndex = 0;
                    }
                    TitleWordsInfo.MessageBean soul = (TitleWordsInfo.MessageBean) soulMessages.get(soulIndex);
                    if (soul != null) positionName = soul.getName();
                    // An empty soul name clears positionName so the default lines are tried next.
                    if (TextUtils.isEmpty(positionName)) positionName = null;
                }
            }
            if (TextUtils.isEmpty(positionName)) {
                soulIndex += 1;
                if (defaultSouls != null && defaultSouls.length > 0) {
                    // With ten defaults, index 9 becomes 10 and wraps to 0.
                    if (soulIndex >= defaultSouls.length || soulIndex == -1) {
                        soulIndex = 0;
                    }
                    positionName = defaultSouls[ soulIndex];
                }
            }
            if (!TextUtils.isEmpty(positionName)) {
                responseCallback.getDataSuccess(positionName);
            }
        }
    }
}
