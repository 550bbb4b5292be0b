package com.android.launcher3.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * What the launcher knows of the default display: its rotation and size, and how the system
 * navigates (buttons or gestures). Listeners hear when it changes.
 */
public class DisplayController {

    public static final MainThreadInitializedObject<DisplayController> INSTANCE =
            new MainThreadInitializedObject<>(DisplayController::new);

    public static final int CHANGE_ROTATION = 1;
    public static final int CHANGE_SIZE = 1 << 1;
    public static final int CHANGE_NAVIGATION_MODE = 1 << 2;

    public enum NavigationMode {
        THREE_BUTTONS(false), TWO_BUTTONS(true), NO_BUTTON(true);

        /** Whether the mode moves by swipes (a swipe up opens recents) rather than buttons only. */
        public final boolean hasGestures;

        NavigationMode(boolean hasGestures) {
            this.hasGestures = hasGestures;
        }
    }

    /** The system's navigation: three buttons, two buttons, or gestures. */
    public static NavigationMode getNavigationMode(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        int mode = id == 0 ? 0 : res.getInteger(id);
        return mode == 2 ? NavigationMode.NO_BUTTON
                : mode == 1 ? NavigationMode.TWO_BUTTONS : NavigationMode.THREE_BUTTONS;
    }

    /** Reads the display again, when the controller exists. */
    public static void updateDisplayInfo(Context context) {
        DisplayController controller = INSTANCE.getNoCreate();
        if (controller != null) {
            controller.handleInfoChange();
        }
    }

    private final Context context;
    private final ArrayList<DisplayInfoChangeListener> listeners = new ArrayList<>();
    private Info info;

    private DisplayController(Context context) {
        this.context = context;
        this.info = new Info(context);
    }

    public Info getInfo() {
        return info;
    }

    public void addChangeListener(DisplayInfoChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(DisplayInfoChangeListener listener) {
        listeners.remove(listener);
    }

    public void onConfigurationChanged(Configuration config) {
        handleInfoChange();
    }

    private void handleInfoChange() {
        Info oldInfo = info;
        Info newInfo = new Info(context);
        int change = 0;
        if (newInfo.rotation != oldInfo.rotation) {
            change |= CHANGE_ROTATION;
        }
        if (!newInfo.currentSize.equals(oldInfo.currentSize)) {
            change |= CHANGE_SIZE;
        }
        if (newInfo.navigationMode != oldInfo.navigationMode) {
            change |= CHANGE_NAVIGATION_MODE;
        }
        info = newInfo;
        if (change != 0) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onDisplayInfoChanged(context, newInfo, change);
            }
        }
    }

    public void dump(PrintWriter pw) {
        pw.println("DisplayController.Info:");
        pw.println("  rotation=" + info.rotation);
        pw.println("  screenSize=" + info.screenSize);
        pw.println("  currentSize=" + info.currentSize);
        pw.println("  navigationMode=" + info.navigationMode);
    }

    /** One reading of the display. */
    public static class Info {
        public final int rotation;
        /** The size of the display in its natural orientation. */
        public final Point screenSize;
        /** The size as it is turned now. */
        public final Point currentSize;
        public final NavigationMode navigationMode;

        public Info(Context context) {
            Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
            rotation = display.getRotation();
            currentSize = new Point();
            display.getRealSize(currentSize);
            boolean turned = rotation == 1 || rotation == 3;
            screenSize = turned ? new Point(currentSize.y, currentSize.x) : new Point(currentSize);
            navigationMode = getNavigationMode(context);
        }
    }

    public interface DisplayInfoChangeListener {
        void onDisplayInfoChanged(Context context, Info info, int flags);
    }
}
