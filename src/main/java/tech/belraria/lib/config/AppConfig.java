/*
 * Keeps one process-wide app key; the JVM runs InstanceHolder's initializer once, on the first
 * getInstance call, and appKey stays null until setAppKey runs.
 */
package tech.belraria.lib.config;

public class AppConfig {

    private String appKey;

    private AppConfig() {
    }

    ;

    public static AppConfig getInstance() {
        return AppConfig.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {

        private static AppConfig INSTANCE = new AppConfig();
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
