/*
 * Tracks which dock menu the launcher shows and drives the animated switches between them. Each
 * transition calls LauncherAnimUtils.switchMenu with the view being left, the view to show and a
 * completion Runnable, and mState normally changes only inside those Runnables. mStartState holds
 * the target of a switch that has begun but not finished, and back handling reads it before mState
 * so that a back press mid-switch undoes the menu being entered. The toOverview methods and
 * backToNormal return early while a dock menu animation runs, whereas toNormalState resets that
 * animation and carries on.
 */
package com.transsion.launcher;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetMenu;

public class DockStateManger {
    private Launcher launcher;

    /**
     * Target of a switch in progress, reset to NORMAL in the completion Runnable, so NORMAL means
     * nothing is pending. It is package-private so OverviewSortRunnable can clear it.
     */
    State mStartState = State.NORMAL;
    /**
     * State after the last completed switch, read through getState.
     */
    private State mState = State.NORMAL;
    /**
     * Destination chosen by backToNormal and read only when its completion Runnable runs, so a
     * second backToNormal before that point changes what the first callback sets.
     */
    private State mNewState;
    private static final String TAG = DockStateManger.class.getSimpleName();

    /**
     * Most non-NORMAL values stand for one dock menu that backToNormal and toNormalState map to
     * the view to animate away from.
     */
    public enum State {
        NORMAL,
        OVERVIEW_WIDGET,
        OVERVIEW_OTHER_WIDGET,
        OVERVIEW_WALLPAPER,
        OVERVIEW_THEME,
        OVERVIEW_EFFECT,
        OVERVIEW_SORT
    }

    public DockStateManger(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Retry posted by backToNormal(false) when an animation blocked it; it acts only if the
     * sub-widget menu is still shown or being entered, otherwise it just logs.
     */
    private void onBackPressedDelayed(boolean animated) {
        if ((mState == State.OVERVIEW_OTHER_WIDGET
                || mStartState == State.OVERVIEW_OTHER_WIDGET)) {
            backToNormal(animated);
        }
        LauncherLog.debug("onBackPressed delay execut.mState:" + mState
                + ",mStartState:" + mStartState + ",mNewState:" + mNewState);
    }

    public State getState() {
        return mState;

    }

    public void onBackPressed() {
        backToNormal(true);
    }

    public void backToNormal(boolean animated) {
        // The pending target wins over the settled state: mState NORMAL with mStartState
        // OVERVIEW_WALLPAPER gives start OVERVIEW_WALLPAPER.
        State start = mStartState != State.NORMAL ? mStartState : mState;
        if (launcher.isDockMenuAnimating()) {
            LauncherLog.info("DOCK_DEBUG onBackPressed dockMenuAnim is running...");
            // Animated back presses are dropped; non-animated ones retry after 210 ms, and the
            // retry passes false again so it can repost itself.
            if (!animated) {
                launcher.getDragLayer().postDelayed(() -> onBackPressedDelayed(animated), 210);
            }
            return;
        }
        XLauncher xLauncher = launcher.getXLauncher();
        ViewGroup toMenu = null;
        ViewGroup fromMenu = null;

        // Leaving the sub-widget menu steps back one level to the widget menu, with mNewState
        // OVERVIEW_WIDGET; the other menus return to the overview menu. OVERVIEW_THEME matches no
        // case, so toMenu stays null and nothing changes.
        switch (start) {
            case NORMAL:
                launcher.exitOverviewMode();
                launcher.showWorkspace(true);
                break;
            case OVERVIEW_WALLPAPER:
                toMenu = launcher.getWallpaperMenu();
                fromMenu = launcher.getOverviewMenu();
                mNewState = State.NORMAL;
                break;
            case OVERVIEW_OTHER_WIDGET:
                fromMenu = xLauncher.getWidgetMenu();
                toMenu = xLauncher.getSubWidgetMenu();
                mNewState = State.OVERVIEW_WIDGET;
                break;
            case OVERVIEW_WIDGET: 
                toMenu = xLauncher.getWidgetMenu();
                fromMenu = launcher.getOverviewMenu();
                mNewState = State.NORMAL;
                break;
            case OVERVIEW_EFFECT:
                toMenu = launcher.getEffectMenu();
                fromMenu = launcher.getOverviewMenu();
                mNewState = State.NORMAL;
                break;
            case OVERVIEW_SORT:
                toMenu = launcher.getSortMenu();
                fromMenu = launcher.getOverviewMenu();
                mNewState = State.NORMAL;
                break;
        }
        // toMenu is the menu being left and goes first, the slot the current view takes in the
        // other switchMenu calls; this switch is animated whatever the argument.
        if (toMenu != null) {
            LauncherAnimUtils.switchMenu(toMenu, fromMenu,
                    true, launcher, new Runnable() {
                        @Override
                        public void run() {
                            // Uses mNewState as it is when the animation ends, not when it was
                            // scheduled.
                            setState(mNewState);
                            mStartState = State.NORMAL;
                        }
                    });
        }
    }

    public void setState(State state) {
        LauncherLog.debug(TAG + "#setState origin:" + mState + " toState:" + state);
        mState = state;
    }

    public void toNormalState(boolean animate){
        // Unlike the other transitions this does not return while an animation runs;
        // resetDockMenuAnim is called while the log message is built, so the reset depends on that
        // string.
        if(LauncherAnimUtils.isDockMenuAnimRunning()){
            LauncherLog.info("DOCK_DEBUG toOverviewSortState dockMenuAnim is running ..."
                +"reseted:" + LauncherAnimUtils.resetDockMenuAnim());
        }
        State oldState = mState;
        LauncherLog.info("DOCK_DEBUG toNormalState mState:" + mState + ",mStartState:" + mStartState);
        // Same precedence as in backToNormal: a pending target is used before the settled state.
        State checkState = mStartState != State.NORMAL ? mStartState : oldState;
         XLauncher xlauncher = launcher.getXLauncher();
        ViewGroup toMenu;
        switch (checkState) {
            case OVERVIEW_EFFECT:
                toMenu = launcher.getEffectMenu();
                break;
            case OVERVIEW_WIDGET:
                toMenu = xlauncher.getWidgetMenu();
                break;
            // Besides leaving the sub-widget menu, this marks the widget menu destroyed and tears
            // down its view.
            case OVERVIEW_OTHER_WIDGET:
                toMenu = xlauncher.getSubWidgetMenu();
                WidgetMenu widgetMenu = xlauncher.getWidgetMenu();
                widgetMenu.setIsDestroy(true);
                widgetMenu.destroyView();
                break;
            case OVERVIEW_WALLPAPER:
                toMenu = launcher.getWallpaperMenu();
                break;
            case OVERVIEW_SORT:
                toMenu = launcher.getSortMenu();
                break;
            // NORMAL and OVERVIEW_THEME land here and animate the overview menu away.
            default:
                toMenu = launcher.getOverviewMenu();
        }
        if (toMenu != null) {
            // Both branches make the same call, with the hotseat as the destination.
            if (animate) {
                LauncherAnimUtils.switchMenu(toMenu,
                        launcher.getHotseat(),
                        animate, launcher, new Runnable() {
                            @Override
                            public void run() {
                                setState(State.NORMAL);
                                mStartState = State.NORMAL;
                            }
                        });
            } else {
                LauncherAnimUtils.switchMenu(toMenu,
                        launcher.getHotseat(),
                        animate, launcher, new Runnable() {
                            @Override
                            public void run() {
                                setState(State.NORMAL);
                                mStartState = State.NORMAL;
                            }
                        });
            }
            // Without animation the state is set at once rather than waiting for the completion
            // Runnable, provided a hotseat exists.
            if (!animate && launcher.getHotseat() != null) {
                setState(State.NORMAL);
                mStartState = State.NORMAL;
            }
        }

    }

    public void toOverviewOtherWidgetState(boolean animate, View from) {


        if (launcher.isDockMenuAnimating()) {
            LauncherLog.info("DOCK_DEBUG toOverViewSubWidgetState dockMenuAnim is running ...so return");
            return;
        }


        State oldState = getState();

        LauncherLog.info("DOCK_DEBUG toOverViewSubWidgetState oldState:" + oldState);

        // The sub-widget menu is entered only from the settled widget menu.
        if (oldState != State.OVERVIEW_WIDGET){
            return;
        }

        // Set before switching so a back press during the animation leads backToNormal back to the
        // widget menu.
        mStartState = State.OVERVIEW_OTHER_WIDGET;
        if (from != null) {
            ViewGroup to = launcher.getXLauncher().getSubWidgetMenu();

            LauncherAnimUtils.switchMenu(from, to,
                    animate, launcher, new Runnable() {
                        @Override
                        public void run() {
                            setState(State.OVERVIEW_OTHER_WIDGET);
                            mStartState = State.NORMAL;
                        }
                    });
        }
    }

    public void toOverviewWallpaperState(boolean animate, View from) {

        if (launcher.isDockMenuAnimating()) {
            LauncherLog.info("DOCK_DEBUG toOverViewWallpaperState dockMenuAnim is running ...so return");
            return;
        }

        State oldState = getState();
        LauncherLog.info("DOCK_DEBUG toOverViewWallpaperState oldState:" + oldState + ",mStartState:" + mStartState);

        // Runs only from the plain dock with nothing pending; a second call during the switch is
        // ignored because mStartState is already set.
        if (oldState == State.NORMAL && mStartState == State.NORMAL) {
            mStartState = State.OVERVIEW_WALLPAPER;
            if (from != null) {
                ViewGroup to = launcher.getWallpaperMenu();
                LauncherAnimUtils.switchMenu(from, to,
                        animate, launcher, new Runnable() {
                            @Override
                            public void run() {
                                setState(State.OVERVIEW_WALLPAPER);
                                mStartState = State.NORMAL;
                            }
                        });
            }
        }
    }

    public void toOverviewWidgetState(boolean animate, View from) {

        if (launcher.isDockMenuAnimating()) {
            LauncherLog.info("DOCK_DEBUG toOverViewWidgetState dockMenuAnim is running ...so return");
            return;
        }

        State oldState = getState();

        LauncherLog.info("DOCK_DEBUG toOverViewWidgetState oldState:" + oldState + ",mStartState:" + mStartState);

        // Unlike the wallpaper path, mStartState stays NORMAL here, so the state shows
        // OVERVIEW_WIDGET only once the switch completes.
        if (oldState == State.NORMAL && mStartState == State.NORMAL) {
            if (from != null) {
                ViewGroup to = launcher.getXLauncher().getWidgetMenu();
                LauncherAnimUtils.switchMenu(from, to,
                        animate, launcher, new Runnable() {
                            @Override
                            public void run() {
                                setState(State.OVERVIEW_WIDGET);
                                mStartState = State.NORMAL;
                            }
                        });
            }
        }
    }
}
