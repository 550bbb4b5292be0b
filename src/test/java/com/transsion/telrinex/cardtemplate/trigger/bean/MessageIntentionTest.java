package com.transsion.telrinex.cardtemplate.trigger.bean;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MessageIntentionTest {

    /** An intention built with the balance key is not taken for a recharge-successful one. */
    @Test
    public void balanceKeyIsNotTheRechargeSuccessfulKey() {
        MessageIntention intention = new MessageIntention(MessageIntention.MessageType.PHONE_BLL_RECHARGE,
                MessageIntention.IntentionKeyType.KEY_BALANCE);

        assertNotEquals(MessageIntention.IntentionKeyType.KEY_RECHARGE_SUCCESSFUL, intention.getIntentionKeyType());
    }
}
