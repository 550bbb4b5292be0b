/*
 * Tracks one card view's exposure. Attach or scroll sends an exposure report and starts a timer
 * once the view is partly visible, sends a half-exposure report once it is at least half visible,
 * and starts a stay timer once it is fully visible; detach ends both timers. The flags let the
 * exposure and half-exposure reports each happen at most once until resetExposureState clears
 * them. Start reports go out on the calling thread, and timed reports go through
 * ThreadUtils.runOnHandlerThread.
 */
package com.bravotix.zeroscreen.data_report.viewreport;

import android.view.View;

import com.bravotix.zeroscreen.data_report.TelrinexTrackingHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZLog;

/**
 * 监听一个view的曝光过程
 */
public class ExposureInfo {

    private final String TAG = "ViewExposureMonitor";
    private String exposuringId;
    private String exposingPosition;
    private boolean exposuring = false; // 曝光中
    private boolean exposured = false;  // 已曝光
    private boolean staying = false;    // 停留中
    private boolean exposingHalf = false;
    private Timer TIMER_STAY;
    private Timer TIMER_EXPO;

    private void computeEndExposure() {
        if (!exposured) {
            float exposuredTime = TIMER_EXPO.end();
            // At 0.1 s or less the flags stay unchanged and Timer.end keeps its start, so
            // exposuring remains true, no new report or timer start happens, and the next detach
            // measures again from the first start.
            if (exposuredTime > 0.1f) {// 超过100ms则标记为已曝光，一次会话后只做一次曝光
                exposured = true;
                exposuring = false;
                ThreadUtils.runOnHandlerThread(() -> TelrinexTrackingHelper.reportCardExposureTime(exposuringId, exposuredTime));
            }
        }
    }

    private void computeEndStaying() {
        // When the stay timer holds no start, end returns 0 and a task carrying 0 is still posted.
        float stayTime = TIMER_STAY.end();
        staying = false;
        ThreadUtils.runOnHandlerThread(new StayReportTask(stayTime, exposuringId, exposingPosition));
    }

    /**
     * 判断是否曝光
     */
    private void computeStartExposure(View view) {
        if (!exposuring && !exposured && ViewVisiableRectUtil.isShowing(view)) {
            TelrinexTrackingHelper.reportCardExposure(exposuringId, exposingPosition);
            exposuring = true;
            TIMER_EXPO.start();
        }
        // Checked right after the start in the same call, so a view first seen half visible gets
        // both reports together.
        if (exposuring && !exposured && !exposingHalf && ViewVisiableRectUtil.isShowOverHalfArea(view)) {
            exposingHalf = true;
            TelrinexTrackingHelper.reportCardHalfExposure(exposuringId, exposingPosition);
        }
    }

    private void computeStartStaying(View view) {
        if (!staying && ViewVisiableRectUtil.isShowAllArea(view)) {
            staying = true;
            ZLog.d(TAG, "start staying");
            TIMER_STAY.start();
        }
    }

    private ExposureInfo() {

    }

    private boolean isViewInvalid(View view) {
        if (view == null) {
            ZLog.d(TAG, "view == null");
            return true;
        }
        return false;
    }

    public void onViewAttachOrScroll(View view) {
        if (isViewInvalid(view)) {
            return;
        }
        computeStartExposure(view);
        computeStartStaying(view);
    }

    public void onViewDettached() {
        computeEndExposure();
        computeEndStaying();
    }

    public void resetExposureState() {
        exposuring = false;
        exposured = false;
        staying = false;
        exposingHalf = false;
        exposingPosition = null;
        TIMER_EXPO.clear();
        TIMER_STAY.clear();
    }

    public void setPosition(int position) {
        // Stored 1-based: the int sum runs before the concatenation, so position 3 becomes "4".
        this.exposingPosition = position + 1 + "";
    }

    public ExposureInfo(int exposuringId, int position) {
        this.exposuringId = exposuringId + "";
        this.exposingPosition = (position + 1) + "";
        this.TIMER_EXPO = Timer.of(exposuringId);
        this.TIMER_STAY = Timer.of(exposuringId);
    }
}
