/*
 * Loads recommendation cards for a caller in two stages: first it replays the server response
 * cached under one preference key, then it always asks the server for a fresh copy.
 * connectServer(Context, IDataCallBack) moves the work onto the handler thread, and the cached
 * result or failure goes to the callback on the main thread. The server reply is checked the same
 * way as the cache, and it replaces the cache only when its data version differs from the cached
 * one. The fresh reply only updates that preference entry, so new cards reach the caller on a
 * later load.
 */
package com.bravotix.zeroscreen.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.gamerecommend.GameRecommendInfo;
import com.bravotix.zeroscreen.bean.gamerecommend.GameRecommendResponse;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.HttpRequestUtil;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GameRecommendDataModel extends BaseDataModel{
    /**
     * Returns null; this model hands out its data only through the callback overload below.
     */
    @Override
    public Object connectServer() {

        return null;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> iDataCallBack) {
        ZLog.d("GameRecommendModel", "request_recommend");
        // Returns at once; the cache read, the callback dispatch and the server request all start
        // from the handler thread.
        ThreadUtils.runOnHandlerThread(()->loadRecommend(context, iDataCallBack));
    }
    /**
     * A response counts as usable only when its code equals the string "1000" and both data and
     * its list are non-null. An empty list still passes, which lets the remote path tell an
     * emptied list apart from a missing one.
     */
    private boolean isValidResponse(GameRecommendResponse response) {
        return response != null
                && "1000".equals(response.getCode())
                && response.getData() != null
                && response.getData().getList() != null;
    }

    @Override
    public Object getData() {
        return null;
    }

    public void release(){

    }

    private void loadRecommend(Context context, IDataCallBack iDataCallBack) {

        loadLocalGameRecommend(context, iDataCallBack);
    }

    /**
     * Collects device and locale fields for the request body; the app version sent is a fixed
     * string here.
     */
    private GameRecommendInfo buildRequestInfo(Context context) {
        return new GameRecommendInfo.Builder().setGaid(DeviceUtil.getGAID())
                .setRequestId(Utils.getGAID())
                .setLang(Utils.getLanguageDetail())
                .setCountry(Locale.getDefault().getCountry())
                .setModel(android.os.Build.MODEL)
                .setAndroidId(Utils.getANDROID_ID())
                .setAppVersion("40000")
                .setBrand(android.os.Build.BRAND)
                .build();
    }

    /**
     * get the local cache , and validate local cached
     * @param iDataCallBack
     * @param <T>
     */
    private <T> void loadLocalGameRecommend(Context context, IDataCallBack<T> iDataCallBack) {
        // An empty default means no cache: then this method reports nothing to the callback, and
        // only the server request in finally follows.
        String response = ZsSpUtil.getString("zs_game_recommend_card_content_key", "");
        try {
            if (!TextUtils.isEmpty(response)) {
                ZLog.d("GameRecommendModel", "loadLocalGameRecommend response-->" + response);
                // The code is read with optInt before the full Gson parse, so a cached body with a
                // missing or non-numeric code gives 0 and goes to getDataFailed. A cached value of
                // "null", written by the remote path for an empty list, makes the JSONObject
                // constructor throw, so it reaches the catch and is reported as a failure.
                JSONObject json = new JSONObject(response);
                int code = json.optInt("code");
                if(code==1000) {
                    GameRecommendResponse recommendCardResp = new Gson().fromJson(response, GameRecommendResponse.class);
                    // When the code is 1000 but data or the list is missing, neither success nor
                    // failure is reported.
                    if (isValidResponse(recommendCardResp)) {
                        // The raw cast lets a GameRecommendResponse go to a callback typed by T,
                        // so the caller must expect that type.
                        ThreadUtils.runOnMainThread(()->((IDataCallBack) iDataCallBack).getDataSuccess(recommendCardResp));
                    }
                }else{
                    ThreadUtils.runOnMainThread(()->iDataCallBack.getDataFailed("loadLocalGameRecommend null"));
                }
            }
        } catch (Exception e) {
            ThreadUtils.runOnMainThread(()->iDataCallBack.getDataFailed(""+e));
        }finally {
            //there are always to request server.
            // whether local cache is null or version updated
            requestRemoteRecommend(context, iDataCallBack);
        }
    }

    /**
     * Runs on the handler thread when reached from loadLocalGameRecommend, but it is public and
     * can also be called directly.
     */
    public <T> void requestRemoteRecommend(Context context, IDataCallBack<T> iDataCallBack) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        GameRecommendInfo gameRecommendInfo = buildRequestInfo(context);
        String postJson = new Gson().toJson(gameRecommendInfo, GameRecommendInfo.class);
        ZLog.d("GameRecommendModel","sendGameRecommendRequest postJson="+postJson);

        HttpRequestUtil.sendPostRequest("https://ins.example/instantApps/api/discovery/card/list", postJson, headers, new IDataCallBack<String>() {
            @Override
            public void getDataSuccess(String response) {
                ZLog.d("GameRecommendModel", "getGameRecommend Success response=" + response);
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");
                        if (code == 1000) {
                            GameRecommendResponse recommendCardResp = new Gson().fromJson(response, GameRecommendResponse.class);
                            if (isValidResponse(recommendCardResp)) {
                                // localVersion stays "" when the cache is empty or invalid, so any
                                // non-empty remote version counts as new. Example: the cache holds
                                // version "3" and the server answers "4" with two cards, so the
                                // reply replaces the cache; an answer of "3" leaves the cache
                                // untouched.
                                String localVersion = "";
                                String localContent = ZsSpUtil.getString("zs_game_recommend_card_content_key", "");
                                if (!TextUtils.isEmpty(localContent)) {
                                    // The "null" marker parses through Gson to null, which
                                    // isValidResponse rejects, so after an emptied list the next
                                    // reply with any version is stored again.
                                    GameRecommendResponse localRecommend = new Gson().fromJson(localContent, GameRecommendResponse.class);
                                    if (isValidResponse(localRecommend)) {
                                        localVersion = localRecommend.getData().getVersion();
                                    }
                                }
                                String remoteVersion = recommendCardResp.getData().getVersion();
                                ZLog.d("GameRecommendModel","getGameRecommend local save version-->"+localVersion);
                                ZLog.d("GameRecommendModel","getGameRecommend remote server version-->"+remoteVersion);

                                // need update local cache
                                if (!TextUtils.isEmpty(remoteVersion) && !localVersion.equals(remoteVersion) && recommendCardResp.getData().getList() != null && recommendCardResp.getData().getList().size()>0) {
                                    // Both branches need a non-empty remote version that differs
                                    // from the cached one. A non-empty list stores the whole raw
                                    // reply, so the local path later re-parses exactly what the
                                    // server sent.
                                    ZsSpUtil.putStringApply("zs_game_recommend_card_content_key", response);
                                    ZLog.d("GameRecommendModel","getGameRecommend Success need refresh local save");
                                }else if (!TextUtils.isEmpty(remoteVersion) && !localVersion.equals(remoteVersion) && recommendCardResp.getData().getList() != null && recommendCardResp.getData().getList().size() == 0){
                                    // An emptied list with a new version replaces the cache with
                                    // the marker "null" instead of the reply, so the next local
                                    // load reports a failure rather than showing zero cards.
                                    ZsSpUtil.putStringApply("zs_game_recommend_card_content_key", "null");
                                    ZLog.d("GameRecommendModel","getGameRecommend Success need reset  null");
                                }
                            }
                        } else {
                            // Codes other than 1000 are only logged, and the cache keeps its
                            // previous content.
                            ZLog.d("GameRecommendModel", "get GameRecommend null");
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, including a body that is not JSON, are logged and leave the
                    // cache as it was.
                    ZLog.e("GameRecommendModel", "get GameRecommend datafailed-->" + e.getMessage());
                }
            }

            // Transport failures are only logged; the cached cards stay the ones replayed on the
            // next load.
            @Override
            public void getDataFailed(int errorMsg) {
                ZLog.e("GameRecommendModel", "getGameRecommendFailed errorMsg=" + errorMsg);
            }

            @Override
            public void getDataFailed(String errorMsg) {
                ZLog.e("GameRecommendModel", "getGameRecommendFailed errorMsg=" + errorMsg);
            }
        });
    }
}
