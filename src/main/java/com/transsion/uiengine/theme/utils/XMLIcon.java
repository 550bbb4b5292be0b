package com.transsion.uiengine.theme.utils;

/**
 * One entry of a zip theme's icon config: the app's component and the name of its icon image.
 */
public class XMLIcon {
    public String packageName;
    public String className;
    public String iconName;

    public XMLIcon(String packageName, String className, String iconName) {
        this.packageName = packageName;
        this.className = className;
        this.iconName = iconName;
    }
}
