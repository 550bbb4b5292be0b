package com.transsion.theme.common.config;

/**
 * Style of the home navigation icons: size and top margin in dp (0 or less keeps the defaults) and
 * the four icon image addresses (ranking, category, DIY, local).
 */
public class NavicBean {
    private int w;
    private int h;
    private int top = -1;
    private String ic1;
    private String ic2;
    private String ic3;
    private String ic4;

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getTop() {
        return top;
    }

    public String getIc1() {
        return ic1;
    }

    public String getIc2() {
        return ic2;
    }

    public String getIc3() {
        return ic3;
    }

    public String getIc4() {
        return ic4;
    }
}
