/*
 * Holds two lists of integer ids, one for subscribed and one for unsubscribed, with a readable
 * toString.
 */
package com.bravotix.zeroscreen.bean;

import java.util.List;

public class SubscribeCard {
    /**
     * Both lists stay null until set, and the setters store the caller's list itself rather than a
     * copy.
     */
    private List<Integer> subscribedList;
    private List<Integer> unSubscribedList;

    public List<Integer> getSubscribedList() {
        return subscribedList;
    }

    public List<Integer> getUnSubscribedList() {
        return unSubscribedList;
    }

    public void setSubscribedList(List<Integer> subscribedList) {
        this.subscribedList = subscribedList;
    }

    public void setUnSubscribedList(List<Integer> unSubscribedList) {
        this.unSubscribedList = unSubscribedList;
    }

    @Override
    public String toString() {
        return "SubscribeCard{" +
                "subscribedList=" + subscribedList +
                ", unSubscribedList=" + unSubscribedList +
                '}';
    }
}
