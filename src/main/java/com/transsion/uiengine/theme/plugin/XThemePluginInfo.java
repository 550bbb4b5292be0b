/*
 * Holds a theme plugin's package name, theme file path and icon size, and formats all three in
 * toString for logging.
 */
package com.transsion.uiengine.theme.plugin;

import app.util.CommonUtils;

/**
 * 主题信息
 */
public class XThemePluginInfo {

    public String packageName = null;
    public String themeFilePath = null;
    public int iconSize;

    @Override
    public String toString() {
        return CommonUtils.newBuilderWithString("XThemePluginInfo packageName:").append(packageName).
                append(",themeFilePath:").append(themeFilePath).append(",iconSize:").append(iconSize).toString();
    }
}
