package com.transsion.xlauncher.admedia.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The A/B test server's answer, read by Gson: for each experiment the launcher takes part in, the
 * variant this device got. The experiments are the hot games icon of the discovery page, the
 * format of the all-apps game list and the style of the search result button.
 */
public class AbTestBean {
    static final String LAYER = "launcher_discovery";
    static final String SEARCH_BUTTON_EXP = "search_btn_style";
    static final List<String> EXPERIMENTS = Arrays.asList("disc_hotgames_icon", "az_game_format0728",
            SEARCH_BUTTON_EXP);

    /** The experiment ids of the last stored answer, e.g. for reports. */
    private static String savedTestIds = "";

    private int code = -1;
    private String message;
    private List<TestBean> data;

    public static String getAllLayerNames() {
        return LAYER;
    }

    public static List<String> getAllExpNames() {
        return new ArrayList<>(EXPERIMENTS);
    }

    /**
     * Keeps the experiment ids of a successful answer.
     */
    public static void saveAbTestBeanInfo(AbTestBean bean) {
        StringBuilder ids = new StringBuilder();
        if (bean != null && bean.data != null) {
            for (TestBean test : bean.data) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(test.id);
            }
        }
        savedTestIds = ids.toString();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * The device's variant of the experiment, or null when it takes no part.
     */
    public TestBean getTestBean(String expName) {
        if (data == null || TextUtils.isEmpty(expName)) {
            return null;
        }
        for (TestBean test : data) {
            if (test != null && expName.equals(test.expName)) {
                return test;
            }
        }
        return null;
    }

    /**
     * The search result button experiment.
     */
    public TestBean getTestBean() {
        return getTestBean(SEARCH_BUTTON_EXP);
    }

    @Override
    public String toString() {
        return "AbTestBean{code=" + code + ", message=" + message + ", data=" + data + "}";
    }

    public static class TestBean {
        private int id;
        private String expName;
        private TestInfo info;

        public int getId() {
            return id;
        }

        public TestInfo getInfo() {
            return info;
        }

        @Override
        public String toString() {
            return "TestBean{id=" + id + ", expName=" + expName + "}";
        }
    }

    /**
     * The variant's parameters: a list format, a button style (A or B) and the button text.
     */
    public static class TestInfo {
        private String format;
        private String type;
        private String btnText;

        public String getFormat() {
            return format;
        }

        public boolean isTypeA() {
            return "A".equalsIgnoreCase(type);
        }

        public boolean isTypeB() {
            return "B".equalsIgnoreCase(type);
        }

        /**
         * The button reads "Get" rather than "Install".
         */
        public boolean isGet() {
            return "get".equalsIgnoreCase(btnText);
        }
    }

    /**
     * The body of the request for this device's variants.
     */
    public static class TestRequestBean {
        private String gaid;
        private String projectName;
        private String layerName;
        private List<String> expNames;
        private String requestId;

        public static TestRequestBean newInstance() {
            return new TestRequestBean();
        }

        public TestRequestBean setGaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        public TestRequestBean setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public TestRequestBean setLayerName(String layerName) {
            this.layerName = layerName;
            return this;
        }

        public TestRequestBean setExpNames(List<String> expNames) {
            this.expNames = expNames;
            return this;
        }

        public TestRequestBean setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public String toJsonString() {
            return new Gson().toJson(this);
        }
    }
}
