package com.transsion.xlauncher.recommend;

import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;

/**
 * Reports the exposure of a recommended plan item shown in the A-Z list or its recent row. The
 * model holds one; each item reports itself once.
 */
public class PlanShowReporter {

    public void reportAzItemShow(int planId, int position) {
        report(CustomPlanBean.SOURCE_AZ, planId, position);
    }

    public void reportAzRecentItemShow(int planId, int position) {
        report(CustomPlanBean.SOURCE_AT, planId, position);
    }

    private void report(String scene, int planId, int position) {
        EventBundle bundle = EventBundle.create();
        bundle.putString("SCENE", scene);
        bundle.putInt("ITEMID", planId);
        bundle.putInt("PLACE", position);
        AnalyticsDispatcher.reportAthenaEvent("plan_ex", bundle.getBundle());
    }
}
