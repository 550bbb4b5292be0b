package com.transsion.push.bean;

/**
 * A notification template: the channel, small icon and accent colour a message falls back to.
 */
public class PushNotification {

    private final String channelId;
    private final int smallIcon;
    private final String iconColor;

    public PushNotification(String channelId, int smallIcon, String iconColor) {
        this.channelId = channelId;
        this.smallIcon = smallIcon;
        this.iconColor = iconColor;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public String getIconColor() {
        return iconColor;
    }
}
