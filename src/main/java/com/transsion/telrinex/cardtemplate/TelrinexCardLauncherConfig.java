/*
 * Mutable holder for a card's launcher placement: card and config ids, a slot name and two
 * priorities, reachable both as public fields and through getters and setters.
 */
package com.transsion.telrinex.cardtemplate;

public class TelrinexCardLauncherConfig {
    public long cardId;
    public long configId;
    public String slot;
    public int defaultPriority;
    public int majorPriority;

    /**
     * Leaves both ids and both priorities at 0 and the slot null until the fields are assigned or
     * the setters are called.
     */
    public TelrinexCardLauncherConfig(){

    }
    public TelrinexCardLauncherConfig(long cardId, long configId, String slot, int defaultPriority, int majorPriority) {
        this.cardId = cardId;
        this.configId = configId;
        this.slot = slot;
        this.defaultPriority = defaultPriority;
        this.majorPriority = majorPriority;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public int getDefaultPriority() {
        return defaultPriority;
    }

    public void setDefaultPriority(int defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    public int getMajorPriority() {
        return majorPriority;
    }

    public void setMajorPriority(int majorPriority) {
        this.majorPriority = majorPriority;
    }
}
