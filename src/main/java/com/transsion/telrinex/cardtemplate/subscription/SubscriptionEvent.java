/*
 * Bundles five kinds of trigger description, time, event, scene, purpose and context awareness,
 * into one object that SubscriptionCmsInfo and SubscriptionEventData each hold as eventData. Any
 * part can be left null, and nothing here requires one to be set.
 */
package com.transsion.telrinex.cardtemplate.subscription;

public class SubscriptionEvent{

    private SubInfoTime time;
    private SubInfoEvent event;
    private SubInfoScene scene;
    private SubInfoPurpose purpose;
    /**
     * Typed as SubInfoAbility though the field and its accessors are named contextAwareness.
     */
    private SubInfoAbility contextAwareness;

    public SubInfoAbility getContextAwareness() {
        return contextAwareness;
    }

    public SubInfoEvent getEvent() {
        return event;
    }

    public SubInfoPurpose getPurpose() {
        return purpose;
    }

    public SubInfoScene getScene() {
        return scene;
    }

    public SubInfoTime getTime() {
        return time;
    }

    public void setContextAwareness(SubInfoAbility contextAwareness) {
        this.contextAwareness = contextAwareness;
    }

    public void setEvent(SubInfoEvent event) {
        this.event = event;
    }

    public void setPurpose(SubInfoPurpose purpose) {
        this.purpose = purpose;
    }

    public void setScene(SubInfoScene scene) {
        this.scene = scene;
    }

    public void setTime(SubInfoTime time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and a part never set prints as null, e.g.
        // scene=null.
        return "SubscriptionEvent{" +
                "time=" + time +
                ", event=" + event +
                ", scene=" + scene +
                ", purpose=" + purpose +
                ", contextAwareness=" + contextAwareness +
                '}';
    }
}
