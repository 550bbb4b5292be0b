package com.fcm.bean;

/**
 * A push message of the theme store, read by Gson from the message data: its type (theme,
 * wallpaper, font, launcher...), the texts and images of the notice, its link and the resource
 * ids it names, and the language and country it is meant for.
 */
public class PushBean {
    private String pushType;
    private String title;
    private String diaplayInfo;
    private String imageUrl;
    private String logoUrl;
    private String linkUrl;
    private String theme;
    private String themeHdId;
    private String themeFhdId;
    private String themeDiyId;
    private String fontId;
    private String language;
    private String country;

    public String getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getDiaplayInfo() {
        return diaplayInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTheme() {
        return theme;
    }

    public String getThemeHdId() {
        return themeHdId;
    }

    public String getThemeFhdId() {
        return themeFhdId;
    }

    public String getThemeDiyId() {
        return themeDiyId;
    }

    public String getFontId() {
        return fontId;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
