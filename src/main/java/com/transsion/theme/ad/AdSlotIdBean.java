package com.transsion.theme.ad;

/**
 * Ad slot config read by Gson from the "ssp_adslot_info" remote value: the splash slots, each with
 * its image (and HD / FHD variants) and the link it opens.
 */
public class AdSlotIdBean {
    private Splash splash;

    public Splash getSplash() {
        return splash;
    }

    public static class Splash {
        private Slot tdetail;
        private Slot self;
        private Slot topic;

        public Slot getTdetail() {
            return tdetail;
        }

        public Slot getSelf() {
            return self;
        }

        public Slot getTopic() {
            return topic;
        }
    }

    public static class Slot {
        private String imgUrl;
        private String hdUrl;
        private String fhdUrl;
        private String jumpUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getHdUrl() {
            return hdUrl;
        }

        public String getFhdUrl() {
            return fhdUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
