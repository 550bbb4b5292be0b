package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host support: in this Robolectric (SDK 35) an activity's context is not tied to a display, so
 * Context.getDisplay() throws; the recents view asks its activity for the display's rotation.
 * Contexts here answer with the default display, as on a device.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DisplayContextShadow extends ShadowContextImpl {

    @Implementation
    protected Display getDisplay() {
        return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                .getDisplay(Display.DEFAULT_DISPLAY);
    }
}
