package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * Ids of the trigger configurations that show or hide a smart card.
 */
public interface CardTriggerConfigurationId {

    /**
     * Marks an int that holds a trigger configuration id.
     */
    @interface CardTriggerId {
    }
}
