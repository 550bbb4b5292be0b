package com.bravotix.zeroscreen.data_report;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * Reports how the cards were seen: exposed, half exposed, for how long, and in which order they
 * were listed.
 */
public final class TelrinexTrackingHelper {
    private static final String KEY_CARD_ID = "card_id";
    private static final String KEY_POSITION = "position";

    private TelrinexTrackingHelper() {
    }

    private static Bundle card(String cardId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CARD_ID, cardId);
        return bundle;
    }

    private static void post(String event, Bundle bundle) {
        ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, event, bundle);
    }

    public static void reportCardExposure(String cardId, String position) {
        Bundle bundle = card(cardId);
        bundle.putString(KEY_POSITION, position);
        post("zs_card_exposure", bundle);
    }

    public static void reportCardHalfExposure(String cardId, String position) {
        Bundle bundle = card(cardId);
        bundle.putString(KEY_POSITION, position);
        post("zs_card_half_exposure", bundle);
    }

    /** Seconds the card was in view. */
    public static void reportCardExposureTime(String cardId, float seconds) {
        Bundle bundle = card(cardId);
        bundle.putFloat("duration", seconds);
        post("zs_card_exposure_time", bundle);
    }

    public static void reportCardEffectiveExposure(String cardId, String position) {
        Bundle bundle = card(cardId);
        bundle.putString(KEY_POSITION, position);
        post("zs_card_effective_exposure", bundle);
    }

    public static void reportCardStayTime(String cardId, float seconds) {
        Bundle bundle = card(cardId);
        bundle.putFloat("duration", seconds);
        post("zs_card_stay_time", bundle);
    }

    /** The card ids in the order they are listed. */
    public static void reportSortedCardList(List<Long> cardIds) {
        Bundle bundle = new Bundle();
        bundle.putString("card_ids", TextUtils.join(",", cardIds));
        post("zs_card_list", bundle);
    }

    public static void reportZeroSmartSceneEntryClick() {
        ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID, "zs_smart_scene_entry_cl");
    }
}
