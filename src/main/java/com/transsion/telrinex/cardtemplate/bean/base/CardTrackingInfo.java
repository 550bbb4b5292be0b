/*
 * Carries the data attached to a card event for tracking: card id, position, event name and a
 * switch state, all as strings. Constructors cover common subsets of the first three, while
 * switchState can be set only through its setter.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

public class CardTrackingInfo {
    private String cardId;
    private String position;
    private String trackingEvent;

    private String switchState;

    public CardTrackingInfo() {

    }

    /**
     * Only the event name is set; cardId, position and switchState stay null.
     */
    public CardTrackingInfo(String trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public CardTrackingInfo(String cardId, String trackingEvent) {
        this.cardId = cardId;
        this.trackingEvent = trackingEvent;
    }

    /**
     * Argument order is cardId, position, trackingEvent; the two-argument form leaves out
     * position, not the event.
     */
    public CardTrackingInfo(String cardId, String position, String trackingEvent) {
        this.cardId = cardId;
        this.position = position;
        this.trackingEvent = trackingEvent;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * Reads trackingEvent, the same value setCardTrackingEvent writes.
     */
    public String getCardTrackingEvent() {
        return trackingEvent;
    }

    public String getPosition() {
        return position;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardTrackingEvent(String trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }

    public String getSwitchState() {
        return switchState;
    }

    /**
     * Prints switchState before trackingEvent, unlike the field order; a null field prints as
     * 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "CardTrackingInfo{" +
                "cardId='" + cardId + '\'' +
                ", position='" + position + '\'' +
                ", switchState='" + switchState + '\'' +
                ", trackingEvent='" + trackingEvent + '\'' +
                '}';
    }
}
