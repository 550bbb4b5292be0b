package com.transsion.theme.common;

public class ThemeForumConfig {

    /**
     * Always 0, set once when the class loads.
     */
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // the property is still read, but its value does not change defaultValue
        "1".equals(SystemPropertiesUtil.getPropertyOrDefault("ro.theme_forum_support", "1"));
    }

}
