/*
 * Writes tracking data onto a CardAction's CardTrackingInfo and builds trace JSON strings with
 * fastjson. Each setTrackingInfo overload first makes sure the action holds a CardTrackingInfo,
 * creating an empty one when it has none. It then writes the card id plus that overload's extra
 * fields, and every field the overload does not touch keeps its earlier value.
 */
package com.transsion.telrinex.cardtemplate.utils;

import androidx.annotation.NonNull;

import com.transsion.telrinex.cardtemplate.bean.base.CardAction;
import com.transsion.telrinex.cardtemplate.bean.base.CardTrackingInfo;

public class TrackingHelper {

    private static class SmartCardTrace {
        public SmartCardTrace(long time, String uuid, int index, boolean isSmartCard) {


        }
    }


    private static class ResidentCardTrace {
        public ResidentCardTrace(long time, String uuid, int index) {

        }
    }

    public static String getSmartCardTraceJson(long time, String uuid, int index, boolean isSmartCard) {
        return com.alibaba.fastjson.JSON.toJSONString(new SmartCardTrace(time, uuid, index, isSmartCard));
    }

    public static String getResidentCardTraceJson(long time, String uuid, int index) {
        return com.alibaba.fastjson.JSON.toJSONString(new ResidentCardTrace(time, uuid, index));
    }

    /**
     * Returns the action's existing tracking object, or a new empty CardTrackingInfo when it has
     * none; attaching the new object is left to the caller.
     */
    private static CardTrackingInfo getValidTrackingInfo(@NonNull CardAction cardAction) {
        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo == null) {
            trackingInfo = new CardTrackingInfo();
        }
        return trackingInfo;
    }

    public static void setTrackingInfo(@NonNull CardAction cardAction, String cardId, String eventId, int positionId) {
        // Attaches the ensured object first, so the fields written below land on the action's own
        // tracking record.
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));

        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            // Stores a 1-based position: positionId 0 becomes "1". The overload taking only cardId
            // and positionId stores the value unchanged, so there 0 stays "0".
            trackingInfo.setPosition(String.valueOf(positionId + 1));
            trackingInfo.setCardTrackingEvent(eventId);
        }
    }

    public static void setTrackingInfo(@NonNull CardAction cardAction, String cardId, String eventId) {
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));

        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            trackingInfo.setCardTrackingEvent(eventId);
        }
    }

    /**
     * Besides the id and the event, this overload also records a switch state string.
     */
    public static void setTrackingInfo(@NonNull CardAction cardAction, String cardId, String eventId, String switchState) {
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));

        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            trackingInfo.setCardTrackingEvent(eventId);
            trackingInfo.setSwitchState(switchState);
        }
    }

    /**
     * Sets only the card id; event, position and switch state keep whatever the record already
     * held.
     */
    public static void setTrackingInfo(@NonNull CardAction cardAction, String cardId) {
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));

        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
        }
    }

    public static void setTrackingInfo(@NonNull CardAction cardAction, String cardId, int positionId) {
        cardAction.setTrackingInfo(getValidTrackingInfo(cardAction));

        CardTrackingInfo trackingInfo = cardAction.getTrackingInfo();
        if (trackingInfo != null) {
            trackingInfo.setCardId(cardId);
            // Stored as given, without the +1 the four-argument overload adds.
            trackingInfo.setPosition(String.valueOf(positionId));
        }
    }
}
