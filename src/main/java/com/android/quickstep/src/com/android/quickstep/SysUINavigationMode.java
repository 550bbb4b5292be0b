package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;

import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.MainThreadInitializedObject;

/**
 * The system navigation mode as the recents code reads it: three buttons, two buttons or
 * gestures, as DisplayController reads it from the system.
 */
public class SysUINavigationMode {

    public enum Mode {
        THREE_BUTTONS, TWO_BUTTONS, NO_BUTTON
    }

    public static final MainThreadInitializedObject<SysUINavigationMode> INSTANCE =
            new MainThreadInitializedObject<>(SysUINavigationMode::new);

    private final Context context;

    public SysUINavigationMode(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public Mode getNavMode() {
        return getMode(context);
    }

    public static Mode getMode(Context context) {
        return Mode.valueOf(DisplayController.getNavigationMode(context).name());
    }

    /** The overview shelf is only part of the two-button mode. */
    public static boolean removeShelfFromOverview(Context context) {
        return getMode(context) != Mode.TWO_BUTTONS;
    }

    /** In two-button mode the shelf is hidden while recents lies rotated from the launcher. */
    public static boolean hideShelfInTwoButtonLandscape(Context context,
            ScreenPageDefaults orientationHandler) {
        return getMode(context) == Mode.TWO_BUTTONS
                && orientationHandler.getDegreesRotated() != 0;
    }
}
