package com.bravotix.zeroscreen.util;

/**
 * Card ids shared by the card settings.
 */
public final class CardConstants {
    /**
     * The built-in cards (steps, app usage, phone state): the main switch of the card
     * subscriptions leaves them as they are.
     */
    public static final long[] UNCONTROL_CARDIDS = {SubscribeCardHelper.CARD_STEP, SubscribeCardHelper.CARD_APP_USE, SubscribeCardHelper.CARD_PHONE_STATE};

    private CardConstants() {
    }
}
