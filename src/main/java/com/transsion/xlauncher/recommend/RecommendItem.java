package com.transsion.xlauncher.recommend;

import com.android.launcher3.AppInfo;

/**
 * An app that a promotion plan recommends in the all-apps list, with its plan.
 */
public class RecommendItem {
    private final AppInfo app;
    private final CustomPlanBean data;

    public RecommendItem(AppInfo app, CustomPlanBean data) {
        this.app = app;
        this.data = data;
    }

    public AppInfo getApp() {
        return app;
    }

    public CustomPlanBean getData() {
        return data;
    }
}
