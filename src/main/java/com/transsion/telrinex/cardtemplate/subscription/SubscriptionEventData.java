/*
 * Wraps one SubscriptionEvent with an int id, an event type, a show-condition flag and the
 * CloudCardId of its card; SmartTriggerEvents holds a list of these, and getEventId joins card and
 * event id into one key.
 */
package com.transsion.telrinex.cardtemplate.subscription;

import com.transsion.telrinex.cardtemplate.bean.base.CloudCardId;

public class SubscriptionEventData {
    private int id;
    private int eventType;
    private SubscriptionEvent eventData;
    /**
     * Defaults to false and changes only through setShowConditionMet.
     */
    private boolean isShowConditionMet;
    private CloudCardId cloudCardId;

    /**
     * Concatenates the CloudCardId's string form, an underscore and the id, so id 7 gives that
     * text followed by _7, and a null cloudCardId gives null_7.
     */
    public String  getEventId(){
        return cloudCardId+"_"+id;
    }

    public CloudCardId getCloudCardId() {
        return cloudCardId;
    }

    public SubscriptionEvent getEventData() {
        return eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public int getId() {
        return id;
    }

    public boolean isShowConditionMet() {
        return isShowConditionMet;
    }

    /**
     * Builds a new CloudCardId from the two arguments and replaces any earlier one, the same field
     * setCloudCardId fills.
     */
    public void setCardId(int cApPortal,long cardId) {
        this.cloudCardId = new CloudCardId(cApPortal,cardId);
    }

    public void setCloudCardId(CloudCardId cloudCardId) {
        this.cloudCardId = cloudCardId;
    }

    public void setEventData(SubscriptionEvent eventData) {
        this.eventData = eventData;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShowConditionMet(boolean showConditionMet) {
        isShowConditionMet = showConditionMet;
    }

    @Override
    public String toString() {
        return "SubscriptionEventData{" +
                "id=" + id +
                ", eventType=" + eventType +
                ", eventData=" + eventData +
                ", isShowConditionMet=" + isShowConditionMet +
                ", cloudCardId=" + cloudCardId +
                '}';
    }
}
