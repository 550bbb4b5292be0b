/*
 * Concrete push notifier; it uses the inherited icon loading and notification code unchanged.
 */
package com.transsion.flashapp.push;

public class FlashPushNotification extends PushNotificationBase {

}
