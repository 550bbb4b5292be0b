package com.transsion.xlauncher.recommend;

import com.android.launcher3.AppInfo2;

/**
 * An app that a promotion plan recommends in the all-apps list, with its plan.
 */
public class RecommendItem {
    private final AppInfo2 app;
    private final CustomPlanBean data;

    public RecommendItem(AppInfo2 app, CustomPlanBean data) {
        this.app = app;
        this.data = data;
    }

    public AppInfo2 getApp() {
        return app;
    }

    public CustomPlanBean getData() {
        return data;
    }
}
