package com.transsion.telrinex.oxygenbus.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.telrinex.oxygenbus.OxygenBusManager;
import com.transsion.telrinex.oxygenbus.subscribe.OxygenBusServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistrarTest {

    /**
     * With the bus up, a process's channel goes into the bus registry with its component and
     * actions, and the bus start broadcast registers it again.
     */
    @Test
    public void channelIsRegisteredOnTheBus() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(OxygenBusManager.getOxygenBusServer(app));
        ChannelEntity channel = new ChannelEntity();
        channel.channelName = "launcher";
        channel.packageName = app.getPackageName();
        channel.className = "com.transsion.apiinvoke.ipc.connect.CommonRouterApiService";
        channel.channelServices = new String[]{"LauncherApi"};

        ServiceRegistrar.register(app, channel);
        OxygenBusServiceImpl registry = OxygenBusServiceImpl.getInstance(app);
        assertEquals("launcher", registry.queryServiceName("LauncherApi"));

        registry.unregisterComponent("launcher");
        app.sendBroadcast(new Intent("com.transsion.telrinex.aiService.start"));
        ShadowLooper.idleMainLooper();

        assertEquals(new ComponentName(app.getPackageName(), channel.className), registry.getComponent("launcher"));
    }
}
