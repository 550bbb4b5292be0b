/*
 * Runnable that installs the binder interfaces received at initialization into the service's
 * SystemUiProxy, then starts the service's input monitor and asks it to launch the recents intent.
 * All nine values are captured in the constructor, so the work can run wherever the runnable is
 * posted. The steps always run in a fixed order: proxies first, input monitor second, recents
 * intent last.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.systemui.shared.recents.ISystemUiProxy;
import app.wm.shell.back.IBackAnimation;
import app.wm.shell.onehanded.IOneHanded;
import app.wm.shell.pip.IPip;
import app.wm.shell.recents.IRecentTasks;
import app.wm.shell.splitscreen.ISplitScreen;
import app.wm.shell.startingsurface.IStartingWindow;
import app.wm.shell.transition.IShellTransitions;

import java.util.Objects;

public final class ShellInitRunnable implements Runnable {
    /**
     * The service that owns the SystemUiProxy and receives the later calls; the other eight fields
     * are only passed on to setProxy.
     */
    public final TouchInteractionService.OverviewProxy overviewProxy;
    public final ISystemUiProxy systemUiProxy;
    public final IPip pip;
    public final ISplitScreen splitScreen;
    public final IOneHanded oneHanded;
    public final IShellTransitions shellTransitions;
    public final IStartingWindow startingWindow;
    public final IRecentTasks recentTasks;
    public final IBackAnimation backAnimation;

    @Override // java.lang.Runnable
    public final void run() {
        TouchInteractionService.OverviewProxy overviewProxy = this.overviewProxy;
        ISystemUiProxy iSystemUiProxy = this.systemUiProxy;
        IPip iPip = this.pip;
        ISplitScreen iSplitScreen = this.splitScreen;
        IOneHanded iOneHanded = this.oneHanded;
        IShellTransitions iShellTransitions = this.shellTransitions;
        IStartingWindow iStartingWindow = this.startingWindow;
        IRecentTasks iRecentTasks = this.recentTasks;
        IBackAnimation iBackAnimation = this.backAnimation;
        // A null overview proxy throws NullPointerException before any proxy is set; the interface
        // fields are not checked here and are passed on as they are.
        Objects.requireNonNull(overviewProxy);
        SystemUiProxy.INSTANCE.get(overviewProxy.service).setProxy(iSystemUiProxy, iPip, iSplitScreen, iOneHanded, iShellTransitions, iStartingWindow, iRecentTasks, iBackAnimation);
        overviewProxy.service.initInputMonitor("TISBinder#onInitialize()");
        // Recents is launched with true only after the proxies and the input monitor are in place.
        overviewProxy.service.launchRecentsIntent(true);
    }

    public ShellInitRunnable(TouchInteractionService.OverviewProxy overviewProxy, ISystemUiProxy iSystemUiProxy, IPip iPip, ISplitScreen iSplitScreen, IOneHanded iOneHanded, IShellTransitions iShellTransitions, IStartingWindow iStartingWindow, IRecentTasks iRecentTasks, IBackAnimation iBackAnimation) {
        this.overviewProxy = overviewProxy;
        this.systemUiProxy = iSystemUiProxy;
        this.pip = iPip;
        this.splitScreen = iSplitScreen;
        this.oneHanded = iOneHanded;
        this.shellTransitions = iShellTransitions;
        this.startingWindow = iStartingWindow;
        this.recentTasks = iRecentTasks;
        this.backAnimation = iBackAnimation;
    }
}
