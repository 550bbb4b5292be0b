/*
 * Holds one card's integer id for the subscribed and unsubscribed id lists.
 */
package com.bravotix.zeroscreen.activity.subscribe;

public class CardId {
    public int id = 0;

    public CardId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CardId{id=" + this.id + '}';
    }
}
