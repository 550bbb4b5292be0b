/*
 * Fixed entry point for pushes: the final dispatch forwards each push to the subclass's
 * handlePush.
 */
package com.transsion.flashapp.push;

import android.content.Context;

import com.transsion.xlauncher.library.engine.bean.info.PushInfo;

public abstract class PushHandler {
    public final void dispatch(Context context, PushInfo push) {
        handlePush(context, push);
    }

    protected abstract void handlePush(Context context, PushInfo push);
}
