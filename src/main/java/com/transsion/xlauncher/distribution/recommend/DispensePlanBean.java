/*
 * Holds a recommendation dispense plan as plain Serializable beans: one DispenseConfigDTO with
 * switches and intervals, plus two lists of plan entries, one for the az page and one for the
 * negative screen. The nested types only carry values through getters and setters, with no checks
 * and no derived state. Unset fields stay at Java's zero or null. A parent object owns its nested
 * config and lists, so serializing a DispensePlanBean walks the whole tree, and that is why every
 * nested class also implements Serializable.
 */
package com.transsion.xlauncher.distribution.recommend;

import java.io.Serializable;
import java.util.List;

/**
 * Setters keep the passed reference as is, so a caller that later changes a list it handed in also
 * changes this plan; getters return null for any part never set.
 */
public class DispensePlanBean implements Serializable {

    private DispenseConfigDTO dispenseConfig;
    /**
     * Declared as List, which is not itself Serializable, so Java serialization of this bean works
     * only when the list instance placed here is a serializable implementation such as ArrayList.
     */
    private List<AzDispensePlanInfoListDTO> azDispensePlanInfoList;
    /**
     * Same role as azDispensePlanInfoList but for the negative screen; the two lists are
     * independent and may differ in size or be null separately.
     */
    private List<NegativeScreenDispensePlanInfoListDTO> negativeScreenDispensePlanInfoList;

    public List<AzDispensePlanInfoListDTO> getAzDispensePlanInfoList() {
        return azDispensePlanInfoList;
    }

    public List<NegativeScreenDispensePlanInfoListDTO> getNegativeScreenDispensePlanInfoList() {
        return negativeScreenDispensePlanInfoList;
    }

    public DispenseConfigDTO getDispenseConfig() {
        return dispenseConfig;
    }

    public void setAzDispensePlanInfoList(List<AzDispensePlanInfoListDTO> azDispensePlanInfoList) {
        this.azDispensePlanInfoList = azDispensePlanInfoList;
    }

    public void setDispenseConfig(DispenseConfigDTO dispenseConfig) {
        this.dispenseConfig = dispenseConfig;
    }

    public void setNegativeScreenDispensePlanInfoList(List<NegativeScreenDispensePlanInfoListDTO> negativeScreenDispensePlanInfoList) {
        this.negativeScreenDispensePlanInfoList = negativeScreenDispensePlanInfoList;
    }

    /**
     * Groups the global settings: two nested page configs and three int values. Int fields read as
     * 0 until set, so a reader cannot tell an explicit 0 from a value that was never set.
     */
    public static class DispenseConfigDTO implements Serializable {

        private AzPageConfigDTO azPageConfig;
        private int configSwitch;
        private int launcherRequestInterval;
        private NegativeScreenConfigDTO negativeScreenConfig;
        /**
         * requestConfigInterval and launcherRequestInterval are stored raw; nothing here fixes
         * their unit or range, so negative values pass through unchanged.
         */
        private int requestConfigInterval;

        public AzPageConfigDTO getAzPageConfig() {
            return azPageConfig;
        }

        public int getConfigSwitch() {
            return configSwitch;
        }

        public int getLauncherRequestInterval() {
            return launcherRequestInterval;
        }

        public NegativeScreenConfigDTO getNegativeScreenConfig() {
            return negativeScreenConfig;
        }

        public int getRequestConfigInterval() {
            return requestConfigInterval;
        }

        public void setAzPageConfig(AzPageConfigDTO azPageConfig) {
            this.azPageConfig = azPageConfig;
        }

        public void setConfigSwitch(int configSwitch) {
            this.configSwitch = configSwitch;
        }

        public void setLauncherRequestInterval(int launcherRequestInterval) {
            this.launcherRequestInterval = launcherRequestInterval;
        }

        public void setNegativeScreenConfig(NegativeScreenConfigDTO negativeScreenConfig) {
            this.negativeScreenConfig = negativeScreenConfig;
        }

        public void setRequestConfigInterval(int requestConfigInterval) {
            this.requestConfigInterval = requestConfigInterval;
        }

        /**
         * Settings for the az page: a switch and two interval values, all ints with no range
         * check.
         */
        public static class AzPageConfigDTO implements Serializable{

            private int azPageIntervalCnt;
            private int azPageIntervalTime;
            private int azPageSwitch;

            public int getAzPageIntervalCnt() {
                return azPageIntervalCnt;
            }

            public int getAzPageIntervalTime() {
                return azPageIntervalTime;
            }

            public int getAzPageSwitch() {
                return azPageSwitch;
            }

            public void setAzPageIntervalCnt(int azPageIntervalCnt) {
                this.azPageIntervalCnt = azPageIntervalCnt;
            }

            public void setAzPageIntervalTime(int azPageIntervalTime) {
                this.azPageIntervalTime = azPageIntervalTime;
            }

            public void setAzPageSwitch(int azPageSwitch) {
                this.azPageSwitch = azPageSwitch;
            }
        }

        /**
         * Holds only the negative screen switch; it is its own Serializable class so that
         * DispenseConfigDTO can serialize it as a field.
         */
        public static class NegativeScreenConfigDTO implements Serializable{

            private int negativeScreenSwitch;

            public int getNegativeScreenSwitch() {
                return negativeScreenSwitch;
            }

            public void setNegativeScreenSwitch(int negativeScreenSwitch) {
                this.negativeScreenSwitch = negativeScreenSwitch;
            }
        }
    }

    /**
     * One plan entry for the az page. startTime and endTime are longs and the other numeric fields
     * are ints; nothing here requires startTime to come before endTime, or planId or itemId to be
     * unique within the list.
     */
    public static class AzDispensePlanInfoListDTO implements Serializable {

        private String deepLink;
        /**
         * Any code that compares this with startTime or a clock must handle both being 0 when
         * never set.
         */
        private long endTime;
        private String iconUrl;
        private String itemId;
        private String materialName;
        private String packageName;
        private int planId;
        /**
         * priority is stored as given, and the list is not sorted by it here, so any ordering must
         * be done by the reader.
         */
        private int priority;
        private long startTime;
        /**
         * Kept as given, and 0 when never set.
         */
        private int versionCode;

        public String getDeepLink() {
            return deepLink;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getItemId() {
            return itemId;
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

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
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
    }

    /**
     * Field for field the same as AzDispensePlanInfoListDTO, but a separate type, so an entry of
     * one kind cannot go into the other list without copying each field.
     */
    public static class NegativeScreenDispensePlanInfoListDTO implements Serializable {

        private String deepLink;
        private long endTime;
        private String iconUrl;
        private String itemId;
        private String materialName;
        private String packageName;
        private int planId;
        private int priority;
        private long startTime;
        private int versionCode;

        public String getDeepLink() {
            return deepLink;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getItemId() {
            return itemId;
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

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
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
    }
}
