/*
 * Implements IRequestProvider so that every method in it answers with nothing: String and Locale
 * getters return null, numeric getters return 0, and setters discard their argument. Declared
 * abstract, it is used only through a subclass, which overrides the values its request needs and
 * inherits these defaults for the rest. Because the setters keep no state, a value passed to a
 * setter here is never read back unless the subclass overrides both that setter and its getter.
 */
package com.bravotix.zeroscreen.bean.weather;

import android.content.Context;

import com.bravotix.zeroscreen.jsonMapping.request.IRequestProvider;

import java.util.Locale;

public abstract class LocationProvider implements IRequestProvider {

    /**
     * Paging always reads 0 here, and setPage below does not change that.
     */
    @Override
    public int getPage() {
        return 0;
    }

    @Override
    public void setPage(int page) {

    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getModel() {
        return null;
    }

    @Override
    public String getResolution() {
        return null;
    }

    /**
     * Identifiers such as getImsi, getAndroidId, getGaid and getIMEI all return null here, so a
     * subclass whose request needs any of them has to supply it.
     */
    @Override
    public String getImsi() {
        return null;
    }

    @Override
    public String getMcc() {
        return null;
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public String getMake() {
        return null;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public int getPpi() {
        return 0;
    }

    @Override
    public String getPartnerName() {
        return null;
    }

    @Override
    public String getHardWareVersion() {
        return null;
    }

    @Override
    public String getOsVersion() {
        return null;
    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public int getConnectionType() {
        return 0;
    }

    @Override
    public String getIp() {
        return null;
    }

    @Override
    public String getAndroidId() {
        return null;
    }

    /**
     * Returns null, so callers must not call methods on the result unless a subclass supplies a
     * Locale.
     */
    @Override
    public Locale getLocale() {
        return null;
    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public String getGaid() {
        return null;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    @Override
    public String getIMEI() {
        return null;
    }

    @Override
    public String getRequestId() {
        return null;
    }

    @Override
    public String getApiKeyValue() {
        return null;
    }

    @Override
    public String getSecretKey() {
        return null;
    }

    @Override
    public String getVerifyGAID() {
        return null;
    }

    /**
     * Returns null for every key, whatever is asked.
     */
    @Override
    public String getParameterValue(String key) {
        return null;
    }

    /**
     * Like getLat, returns 0, which is also a valid coordinate, so a caller cannot tell an unset
     * position from latitude 0, longitude 0.
     */
    @Override
    public float getLon() {
        return 0;
    }

    @Override
    public float getLat() {
        return 0;
    }

    /**
     * Returns 0 rather than reading the clock, so a subclass must override it to send a real time.
     */
    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public String getReturnValue() {
        return null;
    }

    /**
     * The value is dropped, so getReturnValue keeps returning null; the same holds for the First
     * and Last pairs below.
     */
    @Override
    public void setReturnValue(String returnValue) {

    }

    @Override
    public String getReturnValueFirst() {
        return null;
    }

    @Override
    public void setReturnValueFirst(String returnValueFirst) {

    }

    @Override
    public String getReturnValueLast() {
        return null;
    }

    @Override
    public void setReturnValueLast(String returnValueLast) {

    }

    @Override
    public int getAge() {
        return 0;
    }

    @Override
    public int getGender() {
        return 0;
    }

    @Override
    public int getPullType() {
        return 0;
    }

    /**
     * Like pullType, the counters and paging cursors below read 0 or null whatever was passed to
     * their setters.
     */
    @Override
    public void setPullType(int pullType) {

    }

    @Override
    public int getUpLoadCount() {
        return 0;
    }

    @Override
    public void setUpLoadCount(int upLoadCount) {

    }

    @Override
    public int getRefreshCount() {
        return 0;
    }

    @Override
    public void setRefreshCount(int refreshCount) {

    }

    @Override
    public String getPartner() {
        return null;
    }

    @Override
    public String getSince() {
        return null;
    }

    @Override
    public void setSince(String since) {

    }

    @Override
    public String getBefore() {
        return null;
    }

    @Override
    public void setBefore(String before) {

    }

    @Override
    public String getLastNewsId() {
        return null;
    }

    @Override
    public void setLastNewsId(String lastNewsId) {

    }

    @Override
    public int getMicrosoftPage() {
        return 0;
    }

    @Override
    public void setMicrosoftPage(int microsoftPage) {

    }


    @Override
    public String getViewTag() {
        return null;
    }

    @Override
    public void setViewTag(String viewTag) {

    }

    /**
     * The Context is dropped, so a subclass that needs one has to store it by overriding this
     * method.
     */
    @Override
    public void setContext(Context context) {

    }

    /**
     * Ignored, as is setLongitude below; getLat and getLon keep returning 0 unless they are
     * overridden as well.
     */
    @Override
    public void setLatitude(float latitude) {

    }

    @Override
    public void setLongitude(float longitude) {

    }


}
