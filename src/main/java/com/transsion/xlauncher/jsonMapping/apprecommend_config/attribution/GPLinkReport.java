/*
 * Reports analytics events for external-distribution ads and config requests. Each report method
 * packs string fields into a Bundle and passes it to EventReporter under a fixed event name. The
 * static strings hold those event names and Bundle keys, and each method pairs one event with a
 * subset of the keys. Every report method catches and logs its own exceptions, so a reporting
 * failure never reaches the caller. Two small helpers, forEachWithLast and nullIfEmpty, sit
 * alongside them.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import android.os.Bundle;
import android.text.TextUtils;

import app.log.UtilLog;
import app.recommend.EventReporter;
import app.systembar.ScreenUtils;

import java.util.List;
import java.util.function.BiConsumer;

public class GPLinkReport {

    /**
     * Chosen once at class initialisation from ScreenUtils.disabledFlag. Later changes to the flag
     * are not picked up unless this field is reassigned.
     */
    public static int reportVersion = ScreenUtils.disabledFlag ? 1020 : 1070;
    static String requestEvent = "req_external_distribute";
    static String responseEvent = "respon_external_distribute";
    static String adBlockEvent = "ad_ex_block";
    static String gpLinkRequestEvent = "gplinkconfig_request_external_distribute";
    static String gpLinkResponseEvent = "gplinkconfig_response_external_distribute";
    static String keyStatus = "STATUS";
    static String keySource = "SOURCE";
    static String keyScene = "SCENE";
    static String keyType = "TYPE";
    /**
     * Holds the same key text as keyType, and keySceneAlt holds the same text as keyScene. Writing
     * with either key of a pair therefore stores under the same Bundle entry.
     */
    static String keyTypeValue = "TYPE";
    static String keySceneAlt = "SCENE";
    static String keyItemName = "ITEMNAME";
    static String keyPkg = "PKG";
    static String adExPrefix = "ad_ex_";
    static String adClPrefix = "ad_cl";
    static String keyCode = "CODE";
    static String keyResult = "RESULT";
    static String adExAttributionEvent = "ad_ex_attribution";
    static String adClAttributionEvent = "ad_cl_attribution";

    /**
     * Passes false with each element except the last, which gets true, and returns that last
     * element. Example: for [a, b, c], size is 2, so the calls are (a,false), (b,false), (c,true),
     * and c is returned. An empty list makes size -1, so the loop never runs and null is returned.
     * A null list throws.
     */
    public static <T> T forEachWithLast(List<T> list, BiConsumer<T, Boolean> consumer) {
        int size = list.size() - 1;
        for (int index = 0; index <= size; index++) {
            if (index == size) {
                consumer.accept(list.get(index),true);
                return list.get(index);
            }
            else consumer.accept(list.get(index),false);
        }
        return null;
    }

    /**
     * Turns null or empty into the literal text "null", so a field passed through here always
     * carries a non-empty value.
     */
    public static String nullIfEmpty(String string) {
        return TextUtils.isEmpty(string) ? "null" : string;
    }

    /**
     * The ad-block event carries only TYPE and SCENE.
     */
    public static void reportAdBlock(String type, String scene){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(keyType, type);
            bundle.putString(keyScene, scene);
            UtilLog.debug("reportGPLinkAdBlock: "+bundle.toString());
            EventReporter.reportEvent(adBlockEvent, bundle);
        } catch (Exception e) {
            UtilLog.error("reportGPLinkAdBlock: "+e);
        }
    }

    /**
     * The ad response event carries TYPE, SOURCE and SCENE. nullIfEmpty is not applied here, so a
     * null argument is stored as null.
     */
    public static void reportResponseAds(String type, String source, String scene){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(keyType, type);
            bundle.putString(keySource, source);
            bundle.putString(keyScene, scene);
            UtilLog.debug("reportGPLinkReponseAds: "+bundle.toString());
            EventReporter.reportEvent(responseEvent, bundle);
        } catch (Exception e) {
            UtilLog.error("reportGPLinkReponseAds: "+e);
        }
    }

    /**
     * The config response event carries STATUS and SCENE, under gpLinkResponseEvent.
     */
    public static void reportResponseConfig(String status, String scene){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(keyStatus, status);
            bundle.putString(keyScene, scene);
            UtilLog.debug("reportGPLinkReponseConfig: "+bundle.toString());
            EventReporter.reportEvent(gpLinkResponseEvent, bundle);
        } catch (Exception e) {
            UtilLog.error("reportGPLinkReponseConfig: "+e);
        }
    }

    /**
     * The ad request event carries STATUS, SOURCE and SCENE, under requestEvent.
     */
    public static void reportRequestAds(String status, String source, String scene){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(keyStatus, status);
            bundle.putString(keySource, source);
            bundle.putString(keyScene, scene);
            UtilLog.debug("reportGPLinkRequestAds: "+bundle.toString());
            EventReporter.reportEvent(requestEvent, bundle);
        } catch (Exception e) {
            UtilLog.error("reportGPLinkRequestAds: "+e);
        }
    }

    /**
     * The config request event carries only the scene.
     */
    public static void reportRequestConfig(String scene){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(keyScene, scene);
            UtilLog.debug("reportGPLinkRequestConfig: "+bundle.toString());
            EventReporter.reportEvent(gpLinkRequestEvent, bundle);
        } catch (Exception e) {
            UtilLog.error("reportGPLinkRequestConfig: "+e);
        }
    }

}
