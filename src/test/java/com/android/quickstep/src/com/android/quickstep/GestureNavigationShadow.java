package com.android.quickstep.src.com.android.quickstep;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host support: the host's framework resources say three-button navigation; a phone set to
 * gesture navigation has config_navBarInteractionMode 2 (NAV_BAR_MODE_GESTURAL), as this answers.
 */
@Implements(Resources.class)
public class GestureNavigationShadow extends ShadowResources {

    @RealObject
    private Resources realResources;

    @Implementation
    protected int getInteger(int id) {
        if (id != 0 && id == realResources.getIdentifier(
                "config_navBarInteractionMode", "integer", "android")) {
            return 2;
        }
        return reflector(ResourcesReflector.class, realResources).getInteger(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getInteger(int id);
    }
}
