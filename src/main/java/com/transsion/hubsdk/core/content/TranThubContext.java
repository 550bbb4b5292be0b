/*
 * Implements the context adapter by forwarding per-user calls (package contexts, receiver
 * registration, activity starts) and display or user queries to the object that TranContext.get
 * returns for the caller's context. Each forwarding method passes that same context along with its
 * other arguments and hands back the delegate's result unchanged. No state is held between calls.
 */
package com.transsion.hubsdk.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.transsion.hubsdk.TranContext;
import com.transsion.hubsdk.interfaces.content.ITranContextAdapter;

public class TranThubContext implements ITranContextAdapter {
    @Override
    public Context createPackageContextAsUser(Context byContext, @NonNull String packageName, int flags, @NonNull UserHandle user) {
        // The delegate is looked up again on every call, so nothing is cached in this adapter.
        return TranContext.get(byContext).createPackageContextAsUser(byContext, packageName, flags, user);
    }

    @Override
    public int getDisplayId(Context byContext) {
        return TranContext.get(byContext).getDisplayId(byContext);
    }

    @Override
    public UserHandle getUser(Context byContext) {
        return TranContext.get(byContext).getUser(byContext);
    }

    @Override
    public Intent registerReceiverAsUser(Context byContext, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        // The nullable permission and handler are passed through exactly as given, and the
        // delegate's returned Intent is returned as is.
        return TranContext.get(byContext).registerReceiverAsUser(byContext, receiver, user, filter, broadcastPermission, scheduler);
    }

    @Override
    public boolean bindServiceAsUser(Context byContext, Intent service, ServiceConnection conn, int flags, UserHandle user) {

        return false;
    }

    @Override
    public void sendBroadcastAsUser(Context byContext, Intent intent, UserHandle user) {

    }

    @Override
    public void startActivityAsUser(Context byContext, @NonNull @RequiresPermission Intent intent, @NonNull UserHandle user) {
        // This overload forwards to the delegate's three-argument form rather than supplying a
        // null options bundle.
        TranContext.get(byContext).startActivityAsUser(byContext, intent, user);
    }

    @Override
    public void startActivityAsUser(Context byContext, @NonNull @RequiresPermission Intent intent, @Nullable Bundle options, @NonNull UserHandle user) {
        TranContext.get(byContext).startActivityAsUser(byContext, intent, options, user);
    }
}
