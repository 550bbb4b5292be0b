/*
 * Adds a widget or shortcut chosen from the dock menu to the workspace, in two stages.
 * addWidgetOnClick checks the widget limit, hides the dock menu and picks a target screen from the
 * page being scrolled to. It then hands the screen and item to a WidgetAddTask on the background
 * executor. The static placeWidget finds the cell position and span for a given screen, then adds
 * the item at once or after fading out the current page and snapping to the target page. quickAdd
 * does the add, or shows the out-of-space message when no cell or span was found.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;

import com.android.launcher3.CellLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherViewPropertyAnimator;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.ShortcutAndWidgetContainer;
import com.android.launcher3.Workspace;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import app.launcher.util.AppHelper;

 public class WidgetAddHelper {

    private Launcher launcher;
    /**
     * Captured once in the constructor, so addWidgetOnClick works with the workspace that existed
     * when this helper was created.
     */
    private Workspace workspace;

    public WidgetAddHelper(Launcher launcher){
        this.launcher = launcher;
        workspace = this.launcher.getWorkspace();
    }

    /**
     * Returns without adding when no CellLayout exists for targetScreenId. lastScreenResult must
     * hold at least two entries, because it is logged even when addInLastScreen is false.
     */
    public static void placeWidget(Launcher launcher, final long targetScreenId, boolean addInLastScreen, int[] lastScreenResult, final PendingAddItemInfo pendingInfo) {
        Workspace workspace = launcher.getWorkspace();
        int[] resultPos = new int[2];
        final CellLayout cellLayout = workspace.getScreenWithId(targetScreenId);
        if (cellLayout == null) {
            Logger.logError("WIDGET_DEBUG WidgetAddHelper onClick found null cellLayout targetScreenId=" + targetScreenId);
            return;
        }
        // -1 marks "no cell found"; quickAdd treats -1 in either coordinate as out of space.
        resultPos[0] = -1;
        resultPos[1] = -1;
        int[] resultSpan = new int[2];
        // Items that are not PendingAddWidgetInfo are placed as a single 1x1 cell; only widgets
        // bring their own span.
        int spanX = 1;
        int spanY = 1;
        if (pendingInfo instanceof PendingAddWidgetInfo) {
            spanX = pendingInfo.spanX;
            spanY = pendingInfo.spanY;
            Logger.logDebug("WIDGET_DEBUG onClick add spanX:" + spanX + ",spinY:" + spanY);
        }
        Logger.logDebug("WIDGET_DEBUG addInLastScreen:" + addInLastScreen + ",screenId:" + targetScreenId);
        Logger.logDebug("WIDGET_DEBUG lastScreenResult:" + lastScreenResult[0] + "," + lastScreenResult[1]);


        // The last-screen position was already worked out by the caller, so it is used as given
        // with the requested span and no vacancy search.
        if (addInLastScreen) {
            resultPos = lastScreenResult;
            resultSpan[0] = spanX;
            resultSpan[1] = spanY;
        } else {

            float[] spanSize = new float[2];
            CellLayout cellLayoutTemp = (CellLayout) workspace.getChildAt(0);
            float cellWidth = cellLayoutTemp.getCellWidth();
            float cellHeight = cellLayoutTemp.getCellHeight();
            float widthGap = cellLayoutTemp.getWidthGap();
            float heightGap = cellLayoutTemp.getHeightGap();
            spanSize[0] = ((spanX - 1) * widthGap + spanX * cellWidth) / 2.0F;
            spanSize[1] = ((spanY - 1) * heightGap + spanY * cellHeight) / 2.0F;
            // Searches the target page for room of at least the minimum span and up to the
            // preferred span. The span actually chosen is written into resultSpan.
            resultPos = cellLayout.findVacantArea(pendingInfo.minSpanX, pendingInfo.minSpanY, spanX, spanY, resultPos, resultSpan);
        }
        Logger.logDebug("WIDGET_DEBUG onClick add result[0]:" + resultPos[0] + ",result[1]:" + resultPos[1] + ",resultSpan[0]:" + resultSpan[0] + ",resultSpan[1]:" + resultSpan[1]);

        // Final copies so the animator listener below can capture the position and page.
        final int[] finalResultPos = resultPos;
        final int targetPage = workspace.getPageIndexForScreenId(targetScreenId);
        CellLayout mCurrentPageLayout = workspace.getScreenWithId(workspace.getScreenIdForPageIndex(workspace.getCurrentPage()));
        // Target already visible: add straight away without any page transition.
        if (workspace.getCurrentPage() == targetPage) {
            quickAdd(launcher, pendingInfo, finalResultPos, targetScreenId, resultSpan);
        } else if (mCurrentPageLayout != null) {
            final int[] finalSpan = resultSpan;
            final ShortcutAndWidgetContainer container = mCurrentPageLayout.getShortcutsAndWidgets();

            LauncherViewPropertyAnimator drawerFadeOutAnimator = new LauncherViewPropertyAnimator(container);
            boolean animationsSpeedup = LauncherAppState.isAnimationSpeedup();
            drawerFadeOutAnimator.alpha(0);
            // Duration comes from integer resources, using the shorter one when launcher
            // animations are sped up.
            drawerFadeOutAnimator.setDuration(animationsSpeedup ?
                    launcher.getResources().getInteger(R.integer.duration_short_for_to_view_alpha_when_out_all_apps)
                    : launcher.getResources().getInteger(R.integer.duration_for_to_view_alpha_when_out_all_apps));
            drawerFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                // Runs on both cancel and end, so the page still switches and the add still
                // happens when the fade is interrupted.
                void finish() {
                    workspace.snapToPage(targetPage);
                    // Restores the faded page's items after the snap, so they are visible again
                    // when the user goes back to that page.
                    container.setAlpha(1);
                    quickAdd(launcher, pendingInfo, finalResultPos, targetScreenId, finalSpan);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    finish();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                }
            });
            drawerFadeOutAnimator.start();
        } else {
            // No layout for the current page, so there is nothing to fade; snap and add directly.
            workspace.snapToPage(targetPage);
            quickAdd(launcher, pendingInfo, finalResultPos, targetScreenId, resultSpan);
        }
    }

    /**
     * Writes the chosen cell and screen into pendingInfo, then dispatches on itemType with
     * container -100. Type 1 goes to addShortcutToScreen by component name, types 4 and 5 go to
     * addWidgetToScreen, and any other type throws IllegalStateException.
     */
    private static void quickAdd(Launcher launcher, PendingAddItemInfo pendingInfo, int[] pos, final long targetScreenId, int[] finalSpan) {
        // A zero or negative span is treated the same as a missing position.
        if (pos[0] == -1 || pos[1] == -1 || finalSpan[0] <= 0 || finalSpan[1] <= 0) {
            launcher.showOutOfSpaceMessage(false);
        } else {
            pendingInfo.cellX = pos[0];
            pendingInfo.cellY = pos[1];

            pendingInfo.screenId = targetScreenId;

            Logger.logDebug("quickAdd: pendingInfo.itemType = " + pendingInfo.itemType + ";screen = " + targetScreenId);

            switch (pendingInfo.itemType) {
                case 1:
                    launcher.addShortcutToScreen(pendingInfo.componentName, -100, targetScreenId, pos);
                    break;
                case 4:
                case 5:
                    pendingInfo.cellX = pos[0];
                    pendingInfo.cellY = pos[1];

                    pendingInfo.screenId = targetScreenId;

                    // The span is passed as a new two-element array rather than the caller's
                    // array.
                    launcher.addWidgetToScreen((PendingAddWidgetInfo) pendingInfo, -100,
                            targetScreenId,
                            pos, new int[]{finalSpan[0], finalSpan[1]});
                    break;
                default:
                    throw new IllegalStateException("Unknown item type: " + pendingInfo.itemType);
            }
        }
    }

    /**
     * Null input is ignored.
     */
    public void addWidgetOnClick(PendingAddItemInfo pendingInfo) {
        if (pendingInfo == null) {
            return;
        }
        // Widget items are refused with a toast once the workspace already holds more than 40
        // widgets, so the 41st is still allowed. Shortcuts are not limited here.
        if(workspace != null && workspace.getWidgetsCount() > 40 && (pendingInfo.itemType == ItemInfo.ITEM_TYPE_APPWIDGET || pendingInfo.itemType == ItemInfo.ITEM_TYPE_CUSTOM_APPWIDGET)) {
            AppHelper.showShortToastResId(launcher, R.string.widgets_over_limit);
            return;
        }
        final Launcher mainLauncher = launcher;
        final PendingAddItemInfo finalPendingInfo = pendingInfo;
        mainLauncher.hideDockMenu(mainLauncher.getDockMenu());

        // Uses the page being scrolled to, so a click during a page swipe targets the destination
        // page. Extra pages fall back to the default screen.
        int nextPage = workspace.getNextPage();
        long targetScreenId = mainLauncher.getPageManager().isExtraPage(nextPage) ? workspace.getDefaultScreenId() : workspace.getScreenIdForPageIndex(nextPage);

        // -201 is the id of the extra empty screen
        if (targetScreenId == -201L) {
            Logger.logError("WidgetAddHelper onClick found EXTRA_EMPTY_SCREEN_ID");
            // Turns the extra empty screen into a real screen and targets its returned id instead.
            targetScreenId = workspace.commitExtraEmptyScreen();
        }
        WidgetAddTask w = new WidgetAddTask(this, mainLauncher.getApplicationContext(), targetScreenId, finalPendingInfo);

        ComponentName name = LauncherModel.sComponentName;
        // The screen-space checks and model update in WidgetAddTask run off the calling thread.
        BackgroundExecutor.EXECUTOR.execute(w);
    }
}
