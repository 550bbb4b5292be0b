package com.transsion.theme.common.config;

/**
 * Home page style of the theme config.
 */
public class StyleBean {
    private NavicBean navic;

    public NavicBean getNavic() {
        return navic;
    }
}
