/*
 * Static registry mapping each exposure id to one ExposureInfo. An entry is created on the first
 * attach or scroll of a BaseTelrinexCardView and kept across detaches, so its exposed state lasts
 * until resetViewExposureState or onDestroy. Detach and reset calls for an id with no entry do
 * nothing.
 */
package com.bravotix.zeroscreen.data_report.viewreport;

import android.util.SparseArray;
import android.view.View;

import com.bravotix.zeroscreen.cards.BaseTelrinexCardView;

/*
 * 监听 view 是否曝光
 * */
public class ViewExposureMonitor{

    private static SparseArray<ExposureInfo> exposureInfos = new SparseArray<>();

    public static void onDestroy() {
        exposureInfos.clear();
    }

    public static void onViewAttachOrScroll(View view, int exposureId, int position) {
        // Only BaseTelrinexCardView instances are tracked. Other views create no entry.
        if (!(view instanceof BaseTelrinexCardView)) {
            return;
        }
        ExposureInfo exposureInfo = exposureInfos.get(exposureId);
        if (exposureInfo == null) {
            exposureInfo = new ExposureInfo(exposureId, position);
            exposureInfos.put(exposureId, exposureInfo);
        } else {
            // Existing entries take the latest position, which also restores a position cleared by
            // resetExposureState.
            exposureInfo.setPosition(position);
        }
        exposureInfo.onViewAttachOrScroll(view);
    }

    public static void onViewDettached(int exposureId) {
        ExposureInfo exposureInfo = exposureInfos.get(exposureId);
        if (exposureInfo != null) {
            exposureInfo.onViewDettached();
        }
    }

    public static void resetViewExposureState(int exposureId) {
        ExposureInfo exposureInfo = exposureInfos.get(exposureId);
        if (exposureInfo != null) {
            exposureInfo.resetExposureState();
        }
    }
}
