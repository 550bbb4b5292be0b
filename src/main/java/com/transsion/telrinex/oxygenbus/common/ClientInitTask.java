/*
 * Runs when the start broadcast arrives and calls ServiceRegistrar.register again for the stored
 * channel and context, always on the main thread. If OxygenBusManager has no OxygenBusServer yet,
 * it waits 500 ms first; otherwise it posts at once.
 */
package com.transsion.telrinex.oxygenbus.common;

import android.content.Context;

import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.telrinex.oxygenbus.OxygenBusManager;
import com.transsion.telrinex.oxygenbus.OxygenBusServer;

/**
 * 客户端初始化启动器
 */
public final class ClientInitTask implements ServiceRegistrar.StartListener {

    public final ChannelEntity router;
    public final Context context;

    public ClientInitTask(ChannelEntity router, Context context) {
        this.router = router;
        this.context = context;
    }

    @Override
    public final void onServiceStarted() {
        final ChannelEntity entity = this.router;
        final Context ctx = this.context;
        String message = "initClient AppService started ==>>" + entity;
        // A null server means the bus is not reachable yet, so the re-registration is delayed to
        // give it time to appear.
        OxygenBusServer server = OxygenBusManager.getOxygenBusServer(ctx);
        if (server == null) {
            ThreadUtils.postToMainDelayed(() -> {
                ServiceRegistrar.register(ctx, entity);
            }, 500);
        } else {
            ThreadUtils.postToMain(() -> {
                ServiceRegistrar.register(ctx, entity);
            });
        }
    }
}
