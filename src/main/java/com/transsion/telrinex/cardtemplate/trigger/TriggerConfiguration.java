/*
 * Holds one trigger setup: an integer id plus two TriggerCondition values, one stored as the
 * trigger condition and one as the closure condition. The fastjson ordinal annotations fix the
 * order of the fields in serialized JSON: id, then trigger, then closure.
 */
package com.transsion.telrinex.cardtemplate.trigger;

import com.alibaba.fastjson.annotation.JSONField;
import com.transsion.telrinex.cardtemplate.bean.base.CardTriggerConfigurationId;
import com.transsion.telrinex.cardtemplate.trigger.condition.TriggerCondition;

public class TriggerConfiguration {

    /**
     * Ordinal 1 makes the id the first key when fastjson writes this object; changing the ordinals
     * reorders the output JSON.
     */
    @JSONField(ordinal = 1)
    private int triggerConfigurationId;
    @JSONField(ordinal = 2)
    private TriggerCondition triggerCondition;
    @JSONField(ordinal = 3)
    private TriggerCondition closureCondition;

    public TriggerCondition getClosureCondition() {
        return closureCondition;
    }

    public TriggerCondition getTriggerCondition() {
        return triggerCondition;
    }

    public int getTriggerConfigurationId() {
        return triggerConfigurationId;
    }

    public void setClosureCondition(TriggerCondition closureCondition) {
        this.closureCondition = closureCondition;
    }

    public void setTriggerCondition(TriggerCondition triggerCondition) {
        this.triggerCondition = triggerCondition;
    }

    /**
     * Replaces both conditions in one call; nothing here checks either argument for null.
     */
    public void setTriggerConfiguration(TriggerCondition triggerCondition, TriggerCondition closureCondition) {
        this.triggerCondition = triggerCondition;
        this.closureCondition = closureCondition;
    }

    public void setTriggerConfigurationId(int triggerConfigurationId) {
        this.triggerConfigurationId = triggerConfigurationId;
    }

    public TriggerConfiguration() {
    }

    /**
     * Only this constructor marks the id with the CardTriggerId annotation;
     * setTriggerConfigurationId takes a plain int.
     */
    public TriggerConfiguration(@CardTriggerConfigurationId.CardTriggerId int triggerConfigurationId, TriggerCondition triggerCondition, TriggerCondition closureCondition) {
        this.triggerConfigurationId = triggerConfigurationId;
        this.triggerCondition = triggerCondition;
        this.closureCondition = closureCondition;
    }
}
