/*
 * Declares one callback method, onConfigLoaded, that receives a RequestResult.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

public interface AppConfigCallback {
    void onConfigLoaded(RequestResult requestResult);
}
