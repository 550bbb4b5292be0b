package com.transsion.theme.common.config;

/**
 * Reply of the theme config request, read by Gson: {"config":{...}}. The same JSON is cached in
 * the "xConfig" preferences.
 */
public class ResultData {
    private Config config;

    public Config getConfig() {
        return config;
    }
}
