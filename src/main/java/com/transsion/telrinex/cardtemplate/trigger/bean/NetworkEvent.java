/*
 * Describes a network condition as a category code and a boolean status, with a toString for
 * logging.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean;

public class NetworkEvent {
    private boolean networkStatus;
    private int networkCategory;

    public int getNetworkCategory() {
        return networkCategory;
    }

    public boolean isNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkCategory(int networkCategory) {
        this.networkCategory = networkCategory;
    }

    public void setNetworkStatus(boolean networkStatus) {
        this.networkStatus = networkStatus;
    }

    public NetworkEvent() {

    }

    /**
     * Arguments come category first, then status, the reverse of the field order and of toString's
     * output.
     */
    public NetworkEvent(int networkCategory, boolean networkStatus) {
        this.networkStatus = networkStatus;
        this.networkCategory = networkCategory;
    }

    @Override
    public String toString() {
        return "NetworkEvent{" +
                "networkStatus=" + networkStatus +
                ", networkCategory=" + networkCategory +
                '}';
    }

    /**
     * Values for networkCategory; 0 is also the default of an unset int field, so a NetworkEvent
     * built with no arguments reads as WIFI.
     */
    public static class NetworkCategory {
        public static final int WIFI = 0;
        public static final int MOBILE = 1;
    }
}
