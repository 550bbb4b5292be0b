package com.bravotix.zeroscreen.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The screens' event bus: subscribers register while alive and get the events posted meanwhile.
 */
public final class EventCenter {
    private EventCenter() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
