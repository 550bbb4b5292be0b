package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.uiengine.theme.plugin.XThemeAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.clock.drawable.AnalogClockDrawable;
import app.clock.drawable.CalendarDrawable;
import app.clock.drawable.DigitalClockDrawable;
import app.clock.drawable.WinkManager;

@RunWith(RobolectricTestRunner.class)
public class DynamicIconTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        WinkManager.instance = null;
    }

    @After
    public void dropDynamicIcons() {
        WinkManager.instance = null;
        XThemeAgent.DYNAMIC_CALENDAR_CN = null;
    }

    /** The home activity hands itself to the dynamic icons, which then draw the clock and calendar. */
    @Test
    public void homeStartsTheClockAndCalendarIcons() {
        Application app = ApplicationProvider.getApplicationContext();
        LauncherTest.openHome(app);

        WinkManager winks = LauncherAppState.getInstance().getDynamicIconCache();
        assertEquals(WinkManager.calendarComponent, XThemeAgent.DYNAMIC_CALENDAR_CN);
        assertTrue(winks.createWink(WinkManager.calendarComponent) instanceof CalendarDrawable);
        Object clock = winks.createWink(WinkManager.clockComponent);
        assertTrue(clock instanceof AnalogClockDrawable || clock instanceof DigitalClockDrawable);
    }
}
