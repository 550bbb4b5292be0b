/*
 * Runnable that, when run, has the owner's HeadSceneManager smartSceneHelper connect to the server
 * and subscribe the card whose id was fixed at construction.
 */
package com.bravotix.zeroscreen.main;

public final class SubscribeCardTask implements Runnable {
    public final HeadSceneManagerOwner owner;
    public final int cardId;

    public SubscribeCardTask(
            final HeadSceneManagerOwner owner,
            int cardId) {
        this.owner = owner;
        this.cardId = cardId;
    }

    @Override
    public final void run() {
        owner.headSceneManager.smartSceneHelper.connectServerSubscribeCard(cardId);
    }
}
