/*
 * Base class for models that fetch JSON from the match API and parse it into a typed bean.
 * connectServer calls doRequest, which sends a GET or POST through HttpRequestUtil and passes this
 * object as the response callback. getDataSuccess parses the body with Gson into the class from
 * getDataClass and stores it. notifyFinish then runs the subclass hook onFinish and after it the
 * optional ReqFinishCallback. The requesting flag stops overlapping requests and is cleared on
 * every outcome. Static helpers build the language code and UTC offset that subclasses put in
 * their query strings.
 */
package com.bravotix.zeroscreen.datamodel.competition;

import android.content.Context;
import android.text.TextUtils;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;

import java.util.Locale;
import java.util.TimeZone;

public abstract class CompetitionBaseDataModel<D> extends BaseDataModel implements IDataCallBack<String> {
    private ReqFinishCallback reqFinishCallback;
    private IDataCallBack<?> dataCallBack;
    private D data;
    /**
     * Set for the life of one request. If no response ever arrives, setReqFinishCallback(null)
     * (also called from release) is the only thing that clears it, so later doRequest calls stop
     * being ignored.
     */
    private boolean requesting = false;

    /**
     * Left-pads with zeros to at least width digits; longer values are appended unchanged, so
     * width 2 turns 5 into "05" and 123 into "123".
     */
    private static void appendPadded(StringBuilder builder, int width, int value) {
        String digits = Integer.toString(value);

        for(int i = 0; i < width - digits.length(); ++i) {
            builder.append('0');
        }

        builder.append(digits);
    }

    // Formats an offset in milliseconds as [GMT][-]HH[:]mm
    private static String formatOffset(boolean withGmt, boolean withColon, int offsetMillis) {
        String sign = "";
        // Integer division drops any seconds part. Worked example: -18000000 ms gives -300
        // minutes, so the sign is "-" and the result is "-05:00". A positive offset gets no "+":
        // 19800000 ms gives 330 minutes, which prints as "05:30".
        int minutes = offsetMillis / 60000;
        if (minutes < 0) {
            minutes = -minutes;
            sign = "-";
        }

        StringBuilder builder = new StringBuilder(9);
        if (withGmt) {
            builder.append("GMT");
        }

        builder.append(sign);
        appendPadded(builder, 2, minutes / 60);
        if (withColon) {
            builder.append(':');
        }

        appendPadded(builder, 2, minutes % 60);
        return builder.toString();
    }

    private static String getTimeZoneOffset(){
        TimeZone tz = TimeZone.getDefault();
        // Offset at the current instant, so any daylight saving in effect right now is included.
        int offsetInMillis = tz.getOffset(System.currentTimeMillis());
        return formatOffset(false, true, offsetInMillis);
    }

    /**
     * Returns 1 for zh_CN, 2 for zh_TW and 3 for every other locale. contains() is used instead of
     * equals, so locale strings that carry a script or variant suffix after the country still
     * match.
     */
    public static int getLanguageCode() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        ZLog.d("CompetitionBaseDataModel", "Current language:"+lang);
        if (!TextUtils.isEmpty(lang)){
            if (lang.contains("zh_CN")){
                return 1;
            }
            if (lang.contains("zh_TW")){
                return 2;
            }
        }
        return 3;
    }

    public static String getTimeZoneString() {
        return getTimeZoneOffset();
    }

    private void notifyFinish(boolean success){
        // The subclass hook runs first, so its state is already updated when the external listener
        // is called.
        onFinish(success);
        if (reqFinishCallback != null){
            reqFinishCallback.onReqFinish(success);
        }
    }

    protected abstract void onFinish(boolean success);

    private void doRequest(){
        // A call made while a request is in flight is dropped, not queued.
        if (requesting){
            return;
        }
        // Subclasses can skip the network here, and some have side effects in this check. When it
        // returns true, neither onFinish nor the listener runs.
        if (isLocalDataAvailable()){
            return;
        }

        requesting = true;
        String url = getUrl();
        ZLog.d("CompetitionBaseDataModel", "Request url:"+url);
        if (isPost()){
            HttpRequestUtil.sendPostRequest(url,
                    null, null, this);
        }
        else {
            // With a non-empty tag the request is sent tagged, which lets subclasses cancel it by
            // that tag in onRelease.
            if (TextUtils.isEmpty(getRequestTag())){
                HttpRequestUtil.sendGetRequest(url, null, this);
            }
            else {
                HttpRequestUtil.sendGetRequest(url,
                        null, this, getRequestTag());
            }
        }
    }

    // Returning true skips the network request
    protected boolean isLocalDataAvailable() {
        return false;
    }

    protected boolean isPost(){
        return false;
    }

    @Override
    public Object connectServer() {
        doRequest();
        return null;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> dataCallBack) {
        // A null argument keeps the callback that was set earlier.
        if(null != dataCallBack) {
            this.dataCallBack = dataCallBack;
        }
        doRequest();
    }

    protected void onRelease() {

    }

    /**
     * Clears listeners and parsed data. Through setReqFinishCallback(null) it also clears
     * requesting, so the model can be requested again afterwards.
     */
    public void release() {
        onRelease();
        setReqFinishCallback(null);
        dataCallBack = null;
        data = null;
    }

    public void setReqFinishCallback(ReqFinishCallback callback) {
        this.reqFinishCallback = callback;
        if (callback == null){
            requesting = false;
        }
    }

    protected abstract String getUrl();

    protected abstract Class<D> getDataClass();

    protected IDataCallBack<?> getDataCallBack() {
        return dataCallBack;
    }

    @Override
    public D getData() {
        return data;
    }

    @Override
    public void getDataFailed(int errCode) {
        ZLog.d("CompetitionBaseDataModel", "Request fail:"+errCode);
        // Cleared before notifying, so a listener can start a new request from inside its
        // callback.
        requesting = false;
        notifyFinish(false);
    }

    @Override
    public void getDataFailed(String msg) {
        ZLog.d("CompetitionBaseDataModel", "Request fail:"+msg);
        requesting = false;
        notifyFinish(false);
    }

    @Override
    public void getDataSuccess(String data) {
        requesting = false;
        // The try also wraps notifyFinish(true), so an exception thrown by onFinish or the
        // listener lands in the catch too, and they are then notified again with false.
        try {
            ZLog.d("CompetitionBaseDataModel", "Request success:"+data);
            this.data = GsonUtil.fromJson(data, getDataClass());
            notifyFinish(true);
        } catch (Throwable e) {
            ZLog.d("CompetitionBaseDataModel", "Json Exception = " + e);
            getDataFailed("Json Exception!!");
        }
    }

    protected String getRequestTag() {
        return null;
    }

    protected String getUserId() {
        // Every subclass URL sends this value as the userId parameter.
        return Utils.getGAID();
    }

    public interface ReqFinishCallback{
        void onReqFinish(boolean success);
    }
}
