/*
 * Callback interface with a single onFinish method, held weakly by ListenerHolder.
 */
package com.transsion.flashapp.reactnative;

public interface FinishListener {
    void onFinish();
}
