/*
 * Callback that receives an ad event name and an isSelf flag.
 */
package com.transsion.theme;

public interface AdEventListener {
    void onAdEvent(String event, boolean isSelf);
}
