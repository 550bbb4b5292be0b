package com.transsion.theme.common.config;

/**
 * Theme store config: its format version (only 3 is used), the splash image and the home style.
 */
public class Config {
    private int ver;
    private Splash splash;
    private StyleBean style;

    public int getVer() {
        return ver;
    }

    public Splash getSplash() {
        return splash;
    }

    public StyleBean getStyle() {
        return style;
    }

    /** Splash image: its address and type ("gif" or a still image). */
    public static class Splash {
        private String url;
        private String type;

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
