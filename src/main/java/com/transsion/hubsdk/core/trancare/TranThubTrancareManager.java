/*
 * Implements the trancare adapter interface by routing each call to TranTrancareManager or to a
 * small task object, every time through a fresh TranTimeOutOrExceptionExecute instance tagged
 * "trancare". Writes, logging and callback registration wrap their arguments in a task and return
 * nothing. Reads pass a lambda that calls the matching TranTrancareManager getter and return
 * whatever the executor yields. The class has no fields, so its methods share no state and need no
 * particular call order.
 */
package com.transsion.hubsdk.core.trancare;

import android.content.Context;
import android.os.Bundle;

import com.transsion.hubsdk.api.trancare.ITranCloudEngineCallback;
import com.transsion.hubsdk.api.trancare.TranTrancareCallback;
import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;
import com.transsion.hubsdk.interfaces.trancare.ITranTrancareManagerAdapter;
import com.transsion.hubsdk.trancare.trancare.TranTrancareManager;

import java.util.ArrayList;

public class TranThubTrancareManager implements ITranTrancareManagerAdapter {
    /**
     * Nothing is set up here, because every method builds its executor and task when it is called.
     */
    public TranThubTrancareManager() {

    }

    @Override
    public void putAsStringInternal(String name, String key, String value) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new PutAsStringRunnable(name, key, value), "trancare");
    }

    @Override
    public void putAsStringArrayInternal(String name, String key, String[] value) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new PutAsStringArrayRunnable(name, key, value), "trancare");
    }

    @Override
    public void putAsLongInternal(String name, String key, long value) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new PutAsLongRunnable(name, key, value), "trancare");
    }

    @Override
    public void putAsLongArrayInternal(String name, String key, long[] value) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new PutAsLongArrayRunnable(name, key, value), "trancare");
    }

    @Override
    public void putAsBooleanInternal(String name, String key, boolean value) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new PutAsBooleanRunnable(name, key, value), "trancare");
    }

    @Override
    public void putAsBooleanArrayInternal(String name, String key, boolean[] value) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareBoolArrayTask(name, key, value), "trancare");
    }

    @Override
    public void serverLogInternal(int category, String tag, int log_level, Bundle log) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new ServerLogBundleRunnable(category, tag, log_level, log), "trancare");
    }

    @Override
    public void serverLogInternal(long tz, String tag, int log_level, Bundle log) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareBundleTask(tz, tag, log_level, log), "trancare");
    }

    @Override
    public void serverLogInternal(long tz, String tag, int log_level, ArrayList<Bundle> log, Bundle custLog) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareListBundleTask(tz, tag, log_level, log, custLog), "trancare");
    }

    @Override
    public void serverLogInternal(int category, String tag, int log_level, ArrayList<Bundle> log, Bundle custLog) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareIntListBundleTask(category, tag, log_level, log, custLog), "trancare");
    }

    @Override
    public void appRequestInternal(int tz) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareIntTask(tz), "trancare");
    }

    @Override
    public void serverLogInternal(int category, String log) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareIntStringTask(category, log), "trancare");
    }

    @Override
    public void serverLogInternal(long tz, String log) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareLongStringTask(tz, log), "trancare");
    }

    @Override
    public void feedBackInternal(String configName, boolean enable) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareStringBoolTask(configName, enable), "trancare");
    }

    @Override
    public void putConfigInternal(String module, String config) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new TrancareManagerPairTask(module, config), "trancare");
    }

    @Override
    public void regCloudEngineCallbackInternal(String module, String key, ITranCloudEngineCallback callback) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new RegCloudEngineCallbackTask(module, key, callback), "trancare");
    }

    @Override
    public void unregCloudEngineCallbackInternal(String module, ITranCloudEngineCallback callback) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new UnregCloudEngineCallbackRunnable(module, callback), "trancare");
    }

    @Override
    public void regTranLogCallbackInternal(TranTrancareCallback callback) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new RegLogCallbackTask(callback), "trancare");
    }

    @Override
    public void unregTranLogCallbackInternal(TranTrancareCallback callback) {
        new TranTimeOutOrExceptionExecute<Void>().timeOutAndExceptionRun(new UnregLogCallbackTask(callback), "trancare");
    }

    @Override
    public String[] getAsStringArrayInternal(String module, String key, boolean useCache) {
        return new TranTimeOutOrExceptionExecute<String[]>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsStringArray(module, key, useCache), "trancare");
    }

    @Override
    public String getAsStringInternal(String module, String key, boolean useCache) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsString(module, key, useCache), "trancare");
    }

    @Override
    public long getAsLongInternal(String module, String key, boolean useCache) {
        return new TranTimeOutOrExceptionExecute<Long>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsLong(module, key, useCache), "trancare");
    }

    @Override
    public long[] getAsLongArrayInternal(String module, String key, boolean useCache) {
        return new TranTimeOutOrExceptionExecute<long[]>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsLongArray(module, key, useCache), "trancare");
    }

    @Override
    public boolean getAsBooleanInternal(String module, String key, boolean useCache) {
        return new TranTimeOutOrExceptionExecute<Boolean>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsBoolean(module, key, useCache), "trancare");
    }

    @Override
    public boolean[] getAsBooleanArrayInternal(String module, String key, boolean useCache) {
        return new TranTimeOutOrExceptionExecute<boolean[]>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsBooleanArray(module, key, useCache), "trancare");
    }

    @Override
    public String getAsStringDefInternal(String module, String key, boolean useCache, String def) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsStringDef(module, key, useCache, def), "trancare");
    }

    @Override
    public long getAsLongDefInternal(String module, String key, boolean useCache, long def) {
        return new TranTimeOutOrExceptionExecute<Long>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsLongDef(module, key, useCache, def), "trancare");
    }

    @Override
    public boolean getAsBooleanDefInternal(String module, String key, boolean useCache, boolean def) {
        return new TranTimeOutOrExceptionExecute<Boolean>().timeOutAndExceptionRun(() -> TranTrancareManager.getAsBooleanDef(module, key, useCache, def), "trancare");
    }

    @Override
    public boolean isEnabledInternal(long tag) {
        return new TranTimeOutOrExceptionExecute<Boolean>().timeOutAndExceptionRun(() -> TranTrancareManager.isEnabled(tag), "trancare");
    }

    @Override
    public boolean getEnabledAsNameInternal(String module, String key, boolean defaultFlag) {
        return new TranTimeOutOrExceptionExecute<Boolean>().timeOutAndExceptionRun(() -> TranTrancareManager.getEnabledAsName(module, key, defaultFlag), "trancare");
    }

    @Override
    public boolean getEnabledInternal(String configName, boolean defaultFlag) {
        return new TranTimeOutOrExceptionExecute<Boolean>().timeOutAndExceptionRun(() -> TranTrancareManager.getEnabled(configName, defaultFlag), "trancare");
    }

    @Override
    public String getConfigInternal(String moduleName) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getConfig(moduleName), "trancare");
    }

    @Override
    public String getFileContentInternal(String module, String defaultFile) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getFileContent(module, defaultFile), "trancare");
    }

    @Override
    public String getFilePathInternal(String defaultFile) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getFilePath(defaultFile), "trancare");
    }

    @Override
    public String getConfigStaticInternal(Context context, String module) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getConfigStatic(context, module), "trancare");
    }

    @Override
    public String getDefaultFileContentInternal(String module, String defaultFile) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getDefaultFileContent(module, defaultFile), "trancare");
    }

    @Override
    public String getDefaultConfigInternal(String moduleName) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getDefaultConfig(moduleName), "trancare");
    }

    @Override
    public String getDefaultFilePathInternal(String defaultFile) {
        return new TranTimeOutOrExceptionExecute<String>().timeOutAndExceptionRun(() -> TranTrancareManager.getDefaultFilePath(defaultFile), "trancare");
    }
}
