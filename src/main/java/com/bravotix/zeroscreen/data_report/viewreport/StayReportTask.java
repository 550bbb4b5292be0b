/*
 * Runnable that reports a card's stay time in seconds. When that time exceeds 0.5 s it first
 * reports an effective exposure, so 0.8 sends both reports and 0.3 sends only the stay time.
 */
package com.bravotix.zeroscreen.data_report.viewreport;

import com.bravotix.zeroscreen.data_report.TelrinexTrackingHelper;

/*
 * 实际停留的时长
 * */
public final class StayReportTask implements Runnable {
    public final float stayTime;
    public final String cardId;
    public final String position;

    @Override
    public final void run() {
        if (stayTime > 0.5f) {
            TelrinexTrackingHelper.reportCardEffectiveExposure(cardId, position);
        }
        TelrinexTrackingHelper.reportCardStayTime(cardId, stayTime);
    }

    public StayReportTask(float stayTime, String cardId, String position) {
        this.stayTime = stayTime;
        this.cardId = cardId;
        this.position = position;
    }
}
