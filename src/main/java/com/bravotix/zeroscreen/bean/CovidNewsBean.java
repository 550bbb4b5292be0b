package com.bravotix.zeroscreen.bean;

/**
 * A promotion shown among the news: its image, its link and how the link opens (0 in the screen's
 * news page, else in the browser).
 */
public class CovidNewsBean {
    private String clickUrl;
    private String imageUrl;
    private int openMode;
    private String promotionName;
    private boolean needClickParams;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getOpenMode() {
        return openMode;
    }

    public String getPromotionName() {
        return promotionName;
    }

    /** Whether the stored click parameters are added to the link. */
    public boolean isNeedClickParams() {
        return needClickParams;
    }
}
