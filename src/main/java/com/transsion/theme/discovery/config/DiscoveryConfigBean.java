package com.transsion.theme.discovery.config;

/**
 * Discovery config, read by Gson from the "discovery_config" remote value: one switch per entry
 * (video show, DIY, local fonts, online fonts), each on when its s is 1.
 */
public class DiscoveryConfigBean {
    private Switch vs;
    private Switch diy;
    private Switch font;
    private Switch onlinefont;

    public Switch getVs() {
        return vs;
    }

    public Switch getDiy() {
        return diy;
    }

    public Switch getFont() {
        return font;
    }

    public Switch getOnlinefont() {
        return onlinefont;
    }

    public static class Switch {
        private int s;

        public int getS() {
            return s;
        }
    }
}
