package com.android.launcher3.widget.sharpnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.bravotix.zeroscreen.activity.feeds.FeedsActivity;
import com.transsion.xlauncher.clean.CleanWidgetTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import launcher.overlay.LauncherOverlayCallbackImpl;
import launcher.overlay.LauncherOverlayClient;

@RunWith(RobolectricTestRunner.class)
public class SharpNewsWidgetTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    @Test
    public void theMinusOneScreenAddsSharpNewsToHomeAndATapOpensTheFeeds() {
        Launcher launcher = CleanWidgetTest.openHome();
        // The launcher's side of the minus-one screen's binder, attached to the home's client.
        LauncherOverlayCallbackImpl host = new LauncherOverlayCallbackImpl();
        host.setClient(ReflectionHelpers.<LauncherOverlayClient>getField(launcher.mOverlayClientProxy, "client"));
        assertFalse(host.hasSharpNewsWidget());

        host.addSharpNewsWidget();
        // The model places it on its loader thread and binds it from the shared pool.
        com.android.launcher3.LauncherTest.runLoaderUntil(() -> CleanWidgetTest.findWidget(launcher.getWorkspace(), SharpNewsWidget.class.getName()) != null);

        assertTrue(host.hasSharpNewsWidget());
        BubbleTextView icon = CleanWidgetTest.findWidget(launcher.getWorkspace(), SharpNewsWidget.class.getName());
        assertNotNull("sharp news is on a page", icon);
        icon.performClick();
        Intent feeds = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), feeds.getComponent().getClassName());
        assertEquals("bearer", feeds.getStringExtra("feeds_entrance"));
    }
}
