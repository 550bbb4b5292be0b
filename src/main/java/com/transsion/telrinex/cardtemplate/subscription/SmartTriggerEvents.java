/*
 * Groups several SubscriptionEventData entries under one string that names how their conditions
 * combine; it is a plain holder with getters, setters and a toString that prints both fields, and
 * nothing here evaluates the list.
 */
package com.transsion.telrinex.cardtemplate.subscription;

import java.util.List;

public class SmartTriggerEvents {
    private List<SubscriptionEventData> eventDataList;
    /**
     * Free text, never checked or parsed in this class.
     */
    private String conditionalRelation;

    public String getConditionalRelation() {
        return conditionalRelation;
    }

    public List<SubscriptionEventData> getEventDataList() {
        return eventDataList;
    }

    public void setConditionalRelation(String conditionalRelation) {
        this.conditionalRelation = conditionalRelation;
    }

    public void setEventDataList(List<SubscriptionEventData> eventDataList) {
        this.eventDataList = eventDataList;
    }

    @Override
    public String toString() {
        return "SmartTriggerEvents{" +
                "eventDataList=" + eventDataList +
                ", conditionalRelation='" + conditionalRelation + '\'' +
                '}';
    }
}
