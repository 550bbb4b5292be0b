/*
 * Android Handler subclass that keeps a ListenerHolder in a package-visible field.
 */
package com.transsion.flashapp.reactnative;

import android.os.Handler;

class CallbackHandler extends Handler {
    ListenerHolder holder;
}
