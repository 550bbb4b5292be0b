package com.transsion.telrinex.cardtemplate.trigger.condition;

/**
 * Base of the conditions that show (trigger) or hide (closure) a smart card.
 */
public class TriggerCondition {
}
