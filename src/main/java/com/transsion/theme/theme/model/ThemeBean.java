/*
 * Plain mutable holder for a theme on the device: name, file path, decrypted path, thumbnail,
 * preview size, icon style and a type code. It also carries flags for DIY, coloring support,
 * in-use and forced theme background. It has no logic beyond the constructor defaults; every other
 * field starts at Java's default of null, 0 or false.
 */
package com.transsion.theme.theme.model;

public class ThemeBean {
    private boolean isDiy;
    private String mDecryptPath;
    private String mIconStyle;
    private String mName;
    private String mPath;
    private int mPreHeight;
    private int mPreWidth;
    private String mStringId;
    private boolean mSupportColoring;
    private int mThemeId;
    private String mThumbnail;
    private int mType;
    private boolean mUseThemeBackground;
    private boolean isUsing;
    /**
     * Public int codes 0 to 3; nothing in this class reads them.
     */
    public static final int LOCAL_DOWNLOAD_THEME = 1;
    public static final int LOCAL_SYS_THEME = 0;
    public static final int LOCAL_SYS_THEME_TITLE = 2;
    public static final int LOCAL_THEME_TITLE = 3;

    public ThemeBean() {
        // Theme id starts at 1 and icon style at an empty string, so getIconStyle returns null
        // only after a caller sets null.
        this.mThemeId = 1;
        this.mIconStyle = "";
        this.mSupportColoring = false;
    }

    /**
     * Backed by mUseThemeBackground; the accessor names differ from the field name.
     */
    public boolean getForceUseThemeBackground() {
        return this.mUseThemeBackground;
    }

    public void setForceUseThemeBackground(boolean forceUseThemeBackground) {
        this.mUseThemeBackground = forceUseThemeBackground;
    }

    public void setDecryptPath(String decryptPath) {
        this.mDecryptPath = decryptPath;
    }

    public String getDecryptPath() {
        return this.mDecryptPath;
    }

    public void setThemeId(int themeId) {
        this.mThemeId = themeId;
    }

    public int getThemeId() {
        return this.mThemeId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getPath() {
        return this.mPath;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }

    public String getThumbnail() {
        return this.mThumbnail;
    }

    public void setPreWidth(int width) {
        this.mPreWidth = width;
    }

    public int getPreWidth() {
        return this.mPreWidth;
    }

    public void setPreHeight(int height) {
        this.mPreHeight = height;
    }

    public int getPreHeight() {
        return this.mPreHeight;
    }

    public void setIconStyle(String iconStyle) {
        this.mIconStyle = iconStyle;
    }

    public String getIconStyle() {
        return this.mIconStyle;
    }

    public void setSupportColoring(boolean supportColoring) {
        this.mSupportColoring = supportColoring;
    }

    public boolean isSupportColoring() {
        return this.mSupportColoring;
    }

    public void setStringId(String stringId) {
        this.mStringId = stringId;
    }

    public String getStringId() {
        return this.mStringId;
    }

    public void setDiyTheme(boolean isDiyTheme) {
        this.isDiy = isDiyTheme;
    }

    /**
     * Returns the flag written by setDiyTheme.
     */
    public boolean isDiytheme() {
        return this.isDiy;
    }

    public void setUsing(boolean using) {
        this.isUsing = using;
    }

    public boolean isUsing() {
        return this.isUsing;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }
}
