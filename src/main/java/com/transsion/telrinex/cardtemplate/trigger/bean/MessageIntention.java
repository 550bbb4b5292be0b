/*
 * Pairs a message type with an intention key type, both plain ints whose listed values are the
 * constants in the nested classes. A no-argument constructor and setters let it be filled field by
 * field.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean;

public class MessageIntention {
    private int type;
    private int intentionKeyType;

    public int getIntentionKeyType() {
        return intentionKeyType;
    }

    public int getType() {
        return type;
    }

    public void setIntentionKeyType(int intentionKeyType) {
        this.intentionKeyType = intentionKeyType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessageIntention() {

    }

    public MessageIntention(int type, int intentionKeyType) {
        this.type = type;
        this.intentionKeyType = intentionKeyType;
    }

    @Override
    public String toString() {
        return "MessageIntention{" +
                "type=" + type +
                ", intentionKeyType=" + intentionKeyType +
                '}';
    }

    /**
     * Values for type; the field is a plain int, so any other number is stored without error.
     */
    public static class MessageType {
        public static final int PHONE_BLL_RECHARGE = 0;
        public static final int DATA_RECHARGE = 1;
    }

    /**
     * Values for intentionKeyType; the numbers 0 and 1 overlap MessageType's, so a bare value does
     * not say which field it belongs to.
     */
    public static class IntentionKeyType {
        public static final int KEY_RECHARGE_SUCCESSFUL = 0;
        public static final int KEY_BALANCE = 1;
    }
}
