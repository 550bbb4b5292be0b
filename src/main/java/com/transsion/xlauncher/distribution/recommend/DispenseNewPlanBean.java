/*
 * Data model for a plan-dispensing response, made of a config section with a global switch and
 * per-scene settings, and a plan list that groups plan entries by scene. Each type is a
 * serializable holder with getters and setters and no validation, so any field never set stays at
 * its default of 0 or null. DataBean entries are what a CustomPlanBean constructor copies: times,
 * icon, package, plan id, priority, version code, material name, deep link and item id. The
 * notification, gray, launch and version-name fields are not copied.
 */
package com.transsion.xlauncher.distribution.recommend;

import java.io.Serializable;
import java.util.List;

public class DispenseNewPlanBean implements Serializable {


    /**
     * Both getters return null if the field was never set, so a reader must check before
     * iterating.
     */
    private ConfigsBean configs;
    private List<PlanListBean> planList;

    public ConfigsBean getConfigs() {
        return configs;
    }

    public List<PlanListBean> getPlanList() {
        return planList;
    }

    public void setConfigs(ConfigsBean configs) {
        this.configs = configs;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through.
     */
    public void setPlanList(List<PlanListBean> planList) {
        this.planList = planList;
    }

    /**
     * Global settings: a single int switch and one ConfigListBean per scene.
     */
    public static class ConfigsBean implements Serializable {

        /**
         * Held as an int rather than a boolean; its values are not interpreted in this class.
         */
        private int configSwitch;
        private List<ConfigListBean> configList;

        public List<ConfigListBean> getConfigList() {
            return configList;
        }

        public int getConfigSwitch() {
            return configSwitch;
        }

        public void setConfigList(List<ConfigListBean> configList) {
            this.configList = configList;
        }

        public void setConfigSwitch(int configSwitch) {
            this.configSwitch = configSwitch;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ConfigsBean{");
            sb.append("configSwitch=").append(configSwitch);
            // Appends the list's own toString, so each ConfigListBean prints nested inside this
            // one.
            sb.append(", configList=").append(configList);
            sb.append('}');
            return sb.toString();
        }

        /**
         * Per-scene settings identified by sceneName and sceneSign; PlanListBean carries the same
         * two fields.
         */
        public static class ConfigListBean implements Serializable {

            private String sceneName;
            private String sceneSign;
            /**
             * Like configSwitch, an int flag that is not interpreted here.
             */
            private int sceneSwitch;
            /**
             * The interval values are raw ints; this class defines no units for them.
             */
            private int launcherRequestInterval;
            private int intervalCount;
            private int intervalTime;

            public int getIntervalCount() {
                return intervalCount;
            }

            public int getIntervalTime() {
                return intervalTime;
            }

            public int getLauncherRequestInterval() {
                return launcherRequestInterval;
            }

            public String getSceneName() {
                return sceneName;
            }

            public String getSceneSign() {
                return sceneSign;
            }

            public int getSceneSwitch() {
                return sceneSwitch;
            }

            public void setIntervalCount(int intervalCount) {
                this.intervalCount = intervalCount;
            }

            public void setIntervalTime(int intervalTime) {
                this.intervalTime = intervalTime;
            }

            public void setLauncherRequestInterval(int launcherRequestInterval) {
                this.launcherRequestInterval = launcherRequestInterval;
            }

            public void setSceneName(String sceneName) {
                this.sceneName = sceneName;
            }

            public void setSceneSign(String sceneSign) {
                this.sceneSign = sceneSign;
            }

            public void setSceneSwitch(int sceneSwitch) {
                this.sceneSwitch = sceneSwitch;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("ConfigListBean{");
                // The string fields are wrapped in quotes, which sets them apart from the numeric
                // fields in log output.
                sb.append("sceneName='").append(sceneName).append('\'');
                sb.append(", sceneSign='").append(sceneSign).append('\'');
                sb.append(", sceneSwitch=").append(sceneSwitch);
                sb.append(", launcherRequestInterval=").append(launcherRequestInterval);
                sb.append(", intervalCount=").append(intervalCount);
                sb.append(", intervalTime=").append(intervalTime);
                sb.append('}');
                return sb.toString();
            }
        }

    }

    /**
     * One scene's plans: data holds the entries, and sceneName and sceneSign name the scene.
     */
    public static class PlanListBean implements Serializable {

        /**
         * May be null or empty; nothing here checks it.
         */
        private List<DataBean> data;
        private String sceneName;
        private String sceneSign;

        public List<DataBean> getData() {
            return data;
        }

        public String getSceneName() {
            return sceneName;
        }

        public String getSceneSign() {
            return sceneSign;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public void setSceneSign(String sceneSign) {
            this.sceneSign = sceneSign;
        }

        /**
         * A single plan entry, held as received, with no field checked or normalized.
         */
        public static class DataBean implements Serializable {

            /**
             * Copied unchanged into CustomPlanBean, together with the icon, package, id, priority,
             * version and link fields below.
             */
            private long startTime;
            private long endTime;
            private String iconUrl;
            private String packageName;
            private int planId;
            private int priority;
            private int versionCode;
            /**
             * The notification icon, text and title are stored here, but CustomPlanBean does not
             * copy them.
             */
            private String activateNotifyIcon;
            private String activateNotifyText;
            private String activateNotifyTitle;
            private String materialName;
            private String deepLink;
            /**
             * Typed as Object, so whatever value is assigned is kept as is, with no conversion to
             * a time.
             */
            private Object grayStartTime;
            private Object grayEndTime;
            /**
             * A String, unlike the int planId; CustomPlanBean logs it when built from this entry.
             */
            private String itemId;
            /**
             * Launch scene, launch method and version name are stored only; CustomPlanBean does
             * not copy them.
             */
            private String launchScene;
            private String launchMethod;
            private String versionName;

            public String getActivateNotifyIcon() {
                return activateNotifyIcon;
            }

            public String getActivateNotifyText() {
                return activateNotifyText;
            }

            public String getActivateNotifyTitle() {
                return activateNotifyTitle;
            }

            public String getDeepLink() {
                return deepLink;
            }

            public long getEndTime() {
                return endTime;
            }

            /**
             * Returns the raw Object, so the reader must cast or convert it.
             */
            public Object getGrayEndTime() {
                return grayEndTime;
            }

            public Object getGrayStartTime() {
                return grayStartTime;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getItemId() {
                return itemId;
            }

            public String getLaunchMethod() {
                return launchMethod;
            }

            public String getLaunchScene() {
                return launchScene;
            }

            public String getMaterialName() {
                return materialName;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getPlanId() {
                return planId;
            }

            public int getPriority() {
                return priority;
            }

            public long getStartTime() {
                return startTime;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public void setActivateNotifyIcon(String activateNotifyIcon) {
                this.activateNotifyIcon = activateNotifyIcon;
            }

            public void setActivateNotifyText(String activateNotifyText) {
                this.activateNotifyText = activateNotifyText;
            }

            public void setActivateNotifyTitle(String activateNotifyTitle) {
                this.activateNotifyTitle = activateNotifyTitle;
            }

            public void setDeepLink(String deepLink) {
                this.deepLink = deepLink;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public void setGrayEndTime(Object grayEndTime) {
                this.grayEndTime = grayEndTime;
            }

            /**
             * Accepts any Object, leaving type checks to whoever reads the value.
             */
            public void setGrayStartTime(Object grayStartTime) {
                this.grayStartTime = grayStartTime;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setLaunchMethod(String launchMethod) {
                this.launchMethod = launchMethod;
            }

            public void setLaunchScene(String launchScene) {
                this.launchScene = launchScene;
            }

            public void setMaterialName(String materialName) {
                this.materialName = materialName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setPlanId(int planId) {
                this.planId = planId;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }
        }
    }
}
