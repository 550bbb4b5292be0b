package shared.launcher.core.state.listener;

import com.android.launcher3.Launcher;

/**
 * Hears a launcher state (such as all apps) start, scroll, show and hide.
 */
public interface LauncherStateListener {

    void onStateStart(Launcher launcher, boolean animated, boolean fromWorkspace);

    void onStateScroll(Launcher launcher, float progress);

    void onStateShow(Launcher launcher, boolean animated, boolean fromWorkspace);

    void onStateHide(Launcher launcher, boolean animated, boolean fromWorkspace);
}
