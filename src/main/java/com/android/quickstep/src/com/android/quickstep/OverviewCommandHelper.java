package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.os.SystemClock;

import com.android.launcher3.LauncherState;
import com.android.launcher3.util.LauncherExecutors;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Carries out the overview commands that SystemUI sends (the recents button, alt-tab): each is
 * queued and run on the main thread in turn.
 */
public class OverviewCommandHelper {

    public static final int TYPE_SHOW = 1;
    public static final int TYPE_SHOW_FROM_HOME = 2;
    public static final int TYPE_HIDE = 3;
    public static final int TYPE_TOGGLE = 4;

    /** One queued command, with the callbacks of the recents animation it started, if any. */
    public static class CommandInfo {
        public final long createTime = SystemClock.elapsedRealtime();
        public final int type;
        public RecentsAnimationCallbacks callbacks;

        CommandInfo(int type) {
            this.type = type;
        }
    }

    private final Context context;
    private final RecentsIntentProvider overviewComponentObserver;
    private final GestureInteractionState taskAnimationManager;
    private final ArrayList<CommandInfo> pendingCommands = new ArrayList<>();

    public OverviewCommandHelper(Context context, RecentsIntentProvider observer,
            GestureInteractionState taskAnimationManager) {
        this.context = context;
        this.overviewComponentObserver = observer;
        this.taskAnimationManager = taskAnimationManager;
    }

    /** Queues the command; it runs on the main thread after those before it. */
    public void addCommand(int type) {
        CommandInfo cmd = new CommandInfo(type);
        LauncherExecutors.MAIN_EXECUTOR.execute(() -> {
            pendingCommands.add(cmd);
            if (pendingCommands.size() == 1) {
                executeNext();
            }
        });
    }

    private void executeNext() {
        while (!pendingCommands.isEmpty()) {
            execute(pendingCommands.get(0));
            pendingCommands.remove(0);
        }
    }

    private void execute(CommandInfo cmd) {
        BaseQuickstepLauncher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
        boolean inOverview = launcher != null && launcher.isStarted()
                && launcher.getStateManager().getState() == LauncherState.OVERVIEW;
        switch (cmd.type) {
            case TYPE_HIDE:
                if (inOverview) {
                    launcher.getStateManager().goToState(LauncherState.NORMAL, true);
                }
                break;
            case TYPE_TOGGLE:
                if (inOverview) {
                    launcher.getStateManager().goToState(LauncherState.NORMAL, true);
                    break;
                }
                showOverview(launcher);
                break;
            case TYPE_SHOW:
            case TYPE_SHOW_FROM_HOME:
            default:
                if (!inOverview) {
                    showOverview(launcher);
                }
                break;
        }
    }

    /** Brings the launcher to the front (finishing a running gesture) and shows recents in it. */
    private void showOverview(BaseQuickstepLauncher launcher) {
        taskAnimationManager.finishRunningRecentsAnimation(false);
        if (launcher == null || !launcher.isStarted()) {
            context.startActivity(overviewComponentObserver.getOverviewIntent());
        }
        if (launcher != null) {
            launcher.getStateManager().goToState(LauncherState.OVERVIEW, launcher.isStarted());
        }
    }

    public void dump(PrintWriter pw) {
        pw.println("OverviewCommandHelper:");
        pw.println("  pendingCommands=" + pendingCommands.size());
        for (CommandInfo cmd : pendingCommands) {
            pw.println("    type=" + cmd.type + " createTime=" + cmd.createTime);
        }
    }
}
