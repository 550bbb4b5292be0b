package com.transsion.push;

/**
 * Told about the push SDK's start and about the messages it receives and shows.
 */
public interface TPushListener {

    void onSdkInitSuccess(String oldToken, String token);

    void onMessageReceive(long messageId, String message);

    void onNotificationShow(long messageId, String content);
}
