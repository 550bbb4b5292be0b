/*
 * Callbacks for a card leaving or joining the subscribed list.
 */
package com.bravotix.zeroscreen.activity.subscribe;

import com.bravotix.zeroscreen.bean.SubscribeInfoBean;

public interface SubscribeListener {
    void onUnsubscribed(SubscribeInfoBean item);

    void onSubscribed(SubscribeInfoBean item, int index);
}
