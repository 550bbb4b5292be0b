package com.android.launcher3.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.function.Consumer;

/**
 * A broadcast receiver that hands each intent it receives to one consumer.
 */
public class SimpleBroadcastReceiver extends BroadcastReceiver {

    private final Consumer<Intent> intentConsumer;

    public SimpleBroadcastReceiver(Consumer<Intent> intentConsumer) {
        this.intentConsumer = intentConsumer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intentConsumer.accept(intent);
    }
}
