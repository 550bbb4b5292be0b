/*
 * Shows launcher folders as pages of a ViewPager, with a title strip above and add/sort buttons
 * below, and keeps all three in step with one list of FolderIcon objects. That list is sorted by
 * the freezer folder controller's page order, and a folder's index in it is its pager position.
 * Opening runs openFolder, which builds or refreshes the adapter, syncs pager and titles to
 * mCurrentFolderIndex and starts the open animation; onFolderOpenCompleted then marks it opened.
 * Closing runs closeFolder or closeCurrentFolder into closeFolderNow, which starts the close
 * animation, and updateFolderStates finishes it and sets the closed state.
 * setupFolderViewContainer must run before any sort, because the comparator reads
 * launcherController.
 */
package com.transsion.xlauncher.folder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragController;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.XApplication;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.CloudFolderUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.FreezerFolderController;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.freezer.FreezerController;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteUtils;
import com.transsion.xlauncher.setting.DynamicGridSettings;
import app.util.CommonUtils;
import analytics.AthenaTracker;
import app.clock.drawable.WinkManager;
import app.config.FeatureFlags;
import app.folder.dialog.ThemedDialog;
import app.launcher.ImageUtils;
import app.layout.WorkspaceLayout;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens to its own pager for page changes and to its own add and sort buttons for clicks;
 * onTouch never consumes an event.
 */
public class FolderViewContainer extends InsettableFrameLayout implements
        ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener, LightnessProvider {
    /**
     * Life-cycle states held in folderState, which starts CLOSED. isFolderOpened counts OPENING
     * and OPENED as open, and isAnimating counts OPENING and CLOSING.
     */
    private static final int STATE_OPENED = 1;
    private static final int STATE_CLOSED = 2;
    private static final int STATE_OPENING = 3;
    private static final int STATE_CLOSING = 4;
    private int folderState = STATE_CLOSED;

    /**
     * Ordered pages: index i here is pager page i and title i. onFolderCreated keeps folder ids
     * unique, and refreshFolders or setupFolderPage re-sorts the list before it reaches the
     * adapter.
     */
    private final ArrayList<FolderIcon> folderIcons = new ArrayList<>();
    private Launcher launcher;
    private FolderPage folderViewPager;
    private FolderTitleContainer titleContainer;
    private FolderViewAdapter folderPageAdapter;

    private View addButton;
    private View sortButton;

    private ImageView arrowImage;

    private View bottomButtons;

    /**
     * The launcher's DragController; openFolder cancels any drag still running when a folder
     * opens.
     */
    private DragController stateController;

    private FolderIcon currentFolderIcon;

    /**
     * True once applyScrollTranslation has shrunk the buttons to scale 0 and scrolled them out by
     * their own height; it stops that scroll from being applied twice in either direction.
     */
    private boolean bottomButtonsHidden;

    /**
     * Cached by getDropDistance; zero means it has not been computed yet.
     */
    private int dropDistance;
    /**
     * Last folderCellCountY used to size folder content. updateFolderPadding only resizes folders
     * when the profile value differs from this.
     */
    private int cachedColumnCount;

    /**
     * Pager position of the current folder; -1 means unset, and getCurrentFolderIcon then falls
     * back to the pager's current item.
     */
    private int mCurrentFolderIndex = -1;
    /**
     * Page that was current before the latest selection. onPageScrollStateChanged ends its
     * multi-drag once the pager goes idle, then resets it to -1.
     */
    private int previousFolderIndex = -1;
    /**
     * Set by openFolder when the pager already shows the folder, and by each handled page
     * selection; closeFolderNow resets it to -1.
     */
    private int lastSelectedIndex = -1;
    /**
     * Set by onFolderCreated so the next refreshFolders pushes the list to the adapter even when
     * the order did not change; refreshFolders clears it.
     */
    private boolean needsUpdate = false;

    /**
     * Assigned in setupFolderViewContainer; also supplies the freezer and main folder icons used
     * when grids are refreshed.
     */
    private FreezerFolderController launcherController;

    /**
     * Last insets handed to the title container, added to its margins by updateLayoutMargins.
     */
    private final Rect contentInsets = new Rect();
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * launcher and stateController are only set when inflated in a Launcher context; in any other
     * context they stay null and the launcher-dependent methods cannot run. The folder size is
     * computed in the device profile before children are inflated.
     */
    public FolderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
            stateController = launcher.getDragController();
            launcher.getDeviceProfile().computeFolderSize();
        }
    }

    /**
     * Flips the sort arrow about the X axis, to 180 degrees when enable is true and 0 otherwise,
     * either at once or over 600 ms. It does nothing if the arrow view was not found.
     */
    private void rotateArrow(boolean enable, boolean animate) {
        if (arrowImage == null) {
            return;
        }
        if (!animate) {
            arrowImage.setRotationX(enable ? 180 : 0);
        } else {
            arrowImage.animate().rotationX(enable ? 180 : 0).setDuration(600);
        }
    }

    /**
     * Shows a cancelable themed dialog with the work-profile text, registers it with the
     * application and writes the flag that maybeShowWorkProfileEdu checks. The flag is written as
     * soon as the dialog is shown, not when it is dismissed.
     */
    public static void showWorkProfileEdu(Launcher launcher) {
        PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(launcher,
        ThemedDialog.getDialogStyle(launcher));
        builder.params.cancelable = true;
        builder.setPositiveButton(Utilities.getWorkEduButtonText(launcher), null);

        String msg = Utilities.getWorkEduMessage(launcher);
        builder.params.message = msg;
        PromptAlertDialog dialog = builder.show();
        XApplication application = XApplication.asXApplication(launcher.getApplication());
        if (application != null) {
            application.setPlainDialog(dialog);
        }
        Utilities.getPrefs(launcher).edit()
                .putBoolean("showed_work_profile_edu", true).apply();
    }

    //only bring up the work profile edu once, if the user hasn't seen it already.
    //only show the tooltip if the folder is the work folder.
    private void maybeShowWorkProfileEdu(FolderInfo folderInfo) {
        if (Utilities.getPrefs(launcher)
                .getBoolean("showed_work_profile_edu", false)) {
            return;
        }
        // Only folders for which belongsToProfile(2) holds get the prompt; null info shows
        // nothing.
        if (folderInfo != null && folderInfo.belongsToProfile(2)) {
            showWorkProfileEdu(launcher);
        }
    }

    /**
     * The red dot is a layer of the add button's LayerDrawable background, fully opaque while the
     * current folder's guide is showing and alpha 0 otherwise, including when there is no current
     * folder.
     */
    private void updateAddButtonRedPoint() {
        if (addButton == null || !(addButton.getBackground() instanceof LayerDrawable)) return;
        LayerDrawable drawable = (LayerDrawable)addButton.getBackground();
        boolean guideShowing = getCurrentFolder() != null ? getCurrentFolder().isGuideShowing() : false;
        drawable.findDrawableByLayerId(R.id.add_btn_red_point).setAlpha(guideShowing ? 255 : 0);
        if (getCurrentFolder() != null) getCurrentFolder().updateAddButton();
    }

    /**
     * Re-sorts folderIcons and, only when something changed, pushes it to the adapter and titles
     * and moves the pager. shouldShowIcon, when given, becomes currentFolderIcon and decides the
     * target index.
     */
    private void refreshFolders(boolean forceAdapterUpdate, FolderIcon shouldShowIcon) {
        if (folderPageAdapter == null) {
            return;
        }

        // Ids are captured before sorting, so the loop below only detects reordering; sorting
        // keeps the length, so oldFolderIds.get(i) stays in range. For example old [A,B,C] sorted
        // to [B,A,C] differs at index 0 and sets dataChanged.
        ArrayList<Long> oldFolderIds = new ArrayList<>();
        for (FolderIcon folderIcon : folderIcons) {
            oldFolderIds.add(folderIcon.getFolderInfo().id);
        }
        Collections.sort(folderIcons, getFolderOrderComparator());

        int size = folderIcons.size();
        boolean dataChanged = false;
        for (int i = 0; i < size; i++) {
            long oldId = oldFolderIds.get(i);
            long newId = folderIcons.get(i).getFolderInfo().id;
            Logger.logInfo(">sortFolderIconsNeedupdate oldId:" + oldId + ",newId:" + newId);
            if (oldId != newId) {
                dataChanged = true;
                break;
            }
        }
        // The pending flag from onFolderCreated is consumed here whether or not an update follows.
        boolean needUpdate = dataChanged || forceAdapterUpdate || needsUpdate;
        needsUpdate = false;
        int newIndex = mCurrentFolderIndex;
        if (shouldShowIcon != null) {
            currentFolderIcon = shouldShowIcon;
            newIndex = getFolderIndex(currentFolderIcon);
        } else if (currentFolderIcon != null) {
            newIndex = getFolderIndex(currentFolderIcon);
        }
        // A target that is not in the list gives -1, which falls back to page 0 and forces an
        // update; for example after the current folder was removed, the pager restarts at 0.
        if (newIndex == -1 || mCurrentFolderIndex != newIndex){
            mCurrentFolderIndex = (newIndex == -1 ? 0 : newIndex);
            needUpdate = true;
        }
        Logger.logInfo(">updateFolder--needUpdate:" + needUpdate
                + ", mCurrentFolderIndex is " + mCurrentFolderIndex);
        if (!needUpdate){
            return;
        }
        folderPageAdapter.setFolders(folderIcons);
        folderPageAdapter.notifyDataSetChanged();
        folderPageAdapter.resetDataValid();
        titleContainer.setTitles(folderPageAdapter.getTitles(), mCurrentFolderIndex);

        // With no folders the titles are still cleared, but there is no page to select.
        if (folderIcons.size() == 0) {
            return;
        }
        titleContainer.setCurrentItem(mCurrentFolderIndex, false);
        folderViewPager.setCurrentItem(mCurrentFolderIndex, false);
    }

    /**
     * Side margins are folderMarginHorizontalPx plus the matching inset, the top is
     * folderTitleMarginTopPx plus the top inset, and the bottom is the bottom inset alone. For
     * example a margin of 16, a title top margin of 20 and a top inset of 60 give margins of 16
     * left and right and 80 on top.
     */
    private void updateLayoutMargins(){
        if (launcher == null || titleContainer == null) {
            return;
        }
        DeviceProfile profile = launcher.getDeviceProfile();
        FrameLayout.LayoutParams lp =
                (LayoutParams) titleContainer.getLayoutParams();
        int cellStartMargin = profile.folderMarginHorizontalPx;
        lp.setMargins(cellStartMargin + contentInsets.left, profile.folderTitleMarginTopPx + contentInsets.top,
                cellStartMargin + contentInsets.right, contentInsets.bottom);
        titleContainer.setTitleSpacing(cellStartMargin);
        titleContainer.setCurrentItem(mCurrentFolderIndex, false);
    }

    /**
     * Sorts ascending by the controller's page order value, with equal values treated as equal.
     * The values are unboxed when compared, so getPageOrderValue must not return null, and
     * launcherController must already be set.
     */
    private Comparator<FolderIcon> getFolderOrderComparator() {
        return new Comparator<FolderIcon>() {
            @Override
            public int compare(FolderIcon o1, FolderIcon o2) {
                FolderInfo folderInfo1 = o1.getFolderInfo();
                FolderInfo folderInfo2 = o2.getFolderInfo();
                Integer order1 = launcherController.getPageOrderValue(folderInfo1);
                Integer order2 = launcherController.getPageOrderValue(folderInfo2);
                if (order1 > order2) {
                    return 1;
                }
                if (order1 < order2) {
                    return -1;
                }
                return 0;
            }
        };
    }

    /**
     * The index position is saved every time, but removed packages are only pruned while the
     * container is open.
     */
    private void updateCloudFolder(FolderIcon folderIcon) {
        CloudFolderUtils.getInstance().saveIndexPosition(folderIcon.getFolderInfo());
        if (isFolderOpened()) {
            CloudFolderUtils.getInstance().removeRemovedPackages(folderIcon);
        }
    }

    /**
     * Moves pager and titles to mCurrentFolderIndex, not to the index of folderIcon; the icon is
     * only used to make its folder fully opaque. Callers must set mCurrentFolderIndex first.
     */
    private void setCurrentFolder(FolderIcon folderIcon){
        if (folderIcon == null) {
            Logger.logError("setCurrentFolder error folderIcon is null.");
            return;
        }
        int currentItem = folderViewPager.getCurrentItem();
        Logger.logInfo(">setCurrentFolder currentItem:"+currentItem+",mCurrentFolderIndex" + mCurrentFolderIndex);
        if (currentItem != mCurrentFolderIndex){
            CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("setCurrentItem:"), mCurrentFolderIndex);
            folderViewPager.setCurrentItem(mCurrentFolderIndex, false);
            titleContainer.setCurrentItem(mCurrentFolderIndex, false);
        }
        Logger.logDebug(CommonUtils.newBuilderWithString(">setCurrentFolder folderIcon.getFolder() is ").append(folderIcon.getFolderInfo().title).toString());
        folderIcon.getFolder().setAlpha(1.0f);
        if (!FeatureFlags.isStandardUi){
            // currentItem is the pager position read before the sync above.
            titleContainer.setCurrentTitleVisible(currentItem);
        }
    }

    /**
     * Returns the info of the first folder marked isFreezer, or null.
     */
    public FolderInfo getFreezerFolderInfo() {
        if (folderIcons != null && folderIcons.size() > 0) {
            for (FolderIcon icon : folderIcons) {
                if (icon.getFolderInfo().isFreezer) {
                    return icon.getFolderInfo();
                }
            }
        }
        return null;
    }

    /**
     * Shrinks and fades the bottom buttons as the folder scrolls. y is clamped to [-maxDelta, 0],
     * and scale is (y + maxDelta) / maxDelta. With maxDelta 200 and y -50 the scale is 0.75; y
     * -300 is clamped to -200, giving scale 0 and hiding the buttons. It does nothing while the
     * buttons are GONE.
     */
    public void applyScrollTranslation(float y, @NonNull Folder folder) {
        View view = bottomButtons.getVisibility() != View.GONE ? bottomButtons : null;
        if (view == null) return;
        int maxDelta = Math.abs(view.getTop() - folder.getScrollViewBottom());
        if (folder.isFreezer()){
            getContext();
        }
        final int freezerOffset = 0;
        maxDelta += freezerOffset;
        final float floor = -maxDelta;
        if (floor > y){
            y = floor;
        } else if (y > 0f){
            y = 0f;
        }
        final float scale = ItelUtils
                .sanitizeFloat((y + maxDelta) / maxDelta);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(scale);
        // The buttons are only scrolled out at exactly scale 0 and back in as soon as scale rises
        // above 0; the flag keeps each shift to one per transition.
        if (scale == 0f && !bottomButtonsHidden){
            view.scrollBy(0, -view.getHeight());
            bottomButtonsHidden = true;
        } else if(scale > 0f && bottomButtonsHidden){
            view.scrollBy(0, view.getHeight());
            bottomButtonsHidden = false;
        }
    }

    /**
     * Cancels running fades and restores full alpha on the title strip and both buttons.
     */
    public void resetAnimations() {
        titleContainer.animate().cancel();
        titleContainer.setAlpha(1f);
        addButton.animate().cancel();
        addButton.setAlpha(1.0f);
        sortButton.animate().cancel();
        sortButton.setAlpha(1.0f);
    }

    /**
     * Adds a folder unless one with the same id is already present. The icon is appended unsorted,
     * and sorting happens in refreshFolders or setupFolderPage.
     */
    public void onFolderCreated(FolderIcon folderIcon) {
        String _s = "null";
        if (folderIcon.getFolderInfo() != null){
            _s = folderIcon.getFolderInfo().getString();
        }
        Logger.logDebug(">onFolderCreated:" + _s);

        boolean folderExists = false;
        long folderIconIdNeedAdd = folderIcon.getFolderInfo().id;
        for (FolderIcon currentFolderIcon : folderIcons) {
            if (folderIconIdNeedAdd == currentFolderIcon.getFolderInfo().id){
                folderExists = true;
                break;
            }
        }
        if (!folderExists){
            needsUpdate = true;
            folderIcons.add(folderIcon);
            // An immediate refresh only happens in standard UI while open and showing an ordinary
            // folder, that is, not the freezer or the special Google folder; otherwise needsUpdate
            // defers it to the next refresh or setup.
            boolean refreshFolderAdapter = FeatureFlags.isStandardUi && isFolderOpened()
                    && (currentFolderIcon != null) && !currentFolderIcon.getFolderInfo().isFreezer
                    && !currentFolderIcon.getFolderInfo().isGoogleSpecial();
            if (refreshFolderAdapter) {
                // Scrolling is enabled for the duration of the refresh so the pager can be
                // repositioned, then disabled again if it was off before.
                boolean notScrollable = !folderViewPager.getScrollable();
                if (notScrollable){
                    folderViewPager.setScrollable(true);
                }
                refreshFolders(true, null);
                if (isFolderOpened() && folderIcons.size() != 0) {
                    setCurrentFolder(currentFolderIcon);
                    if (notScrollable){
                        folderViewPager.setScrollable(false);
                    }
                }
            }
        } else {
            Logger.logError(">onFolderCreated--folderIcon allready exists:" + _s);
        }
    }

    /**
     * Content height is rows times cell height plus top and bottom padding; for example 4 rows of
     * 100 px with paddings of 20 and 30 give 450 px for every folder. After that, the current
     * folder's add button is refreshed in any case.
     */
    public void updateFolderPadding() {
        if (folderIcons != null && folderIcons.size() > 0) {
            DeviceProfile profile = launcher.getDeviceProfile();
            int columnCount = profile.folderCellCountY;
            if (cachedColumnCount != columnCount){
                cachedColumnCount = columnCount;
                int height = columnCount * profile.folderCellHeightPx + (profile.folderPaddingTopPx + profile.folderPaddingBottomPx);
                for (FolderIcon icon : folderIcons){
                    icon.getFolder().setContentHeight(height);
                }
            }
        }
        if (getCurrentFolder() != null) getCurrentFolder().updateAddButton();
    }

    /**
     * Removes the folder with the same id, picks a new current folder if needed, refreshes the
     * pager, and then keeps the container open or closes it depending on the UI mode.
     */
    public void onFolderRemoved(FolderInfo folderInfo) {
        if (folderInfo == null) {
            Logger.logError(">>onFolderRemoved--mFolderInfo is null!");
        }
        boolean folderExists = false;
        Logger.logInfo("FREEZER_DEBUG onFolderRemoved scrollable  ?  -->" + folderViewPager.getScrollable()
                + ",folderOpened : " + isFolderOpened());
        FolderIcon iconToRemove = null;
        for (FolderIcon folderIcon : folderIcons) {
            ItemInfo targetItemInfo = folderIcon.getFolderInfo();
            if (folderInfo != null && folderInfo.id == targetItemInfo.id) {
                // Leaving the loop right after removing means the for-each iterator is not
                // advanced past a modified list.
                folderIcons.remove(folderIcon);
                iconToRemove = folderIcon;
                Folder openFolder = iconToRemove.getFolder();
                // An add dialog left open on the removed folder is dismissed.
                if (openFolder != null && openFolder.isDialogShowing()) {
                    openFolder.dismissAddDialog();
                }
                if (currentFolderIcon != null && folderInfo.id == currentFolderIcon.getFolderInfo().id) {
                    Logger.logDebug("onFolderRemoved remove current folder..");
                    currentFolderIcon = null;
                }
                folderExists = true;
                break;
            }
        }
        if (!folderExists) {
            Logger.logError(">onFolderRemoved error can't found target folderinfo : " + folderInfo);
        }
        // The current index is clamped to the shrunken list. With 3 folders at index 2, removing
        // the current one leaves size 2, so the index becomes min(2, 1) = 1 and folderIcons[1]
        // becomes current.
        if (currentFolderIcon == null) {
            int size = folderIcons.size();
            if (size == 0 || mCurrentFolderIndex == -1) {
                mCurrentFolderIndex = 0;
            } else {
                mCurrentFolderIndex = Math.min(mCurrentFolderIndex, size - 1);
            }
            currentFolderIcon = size == 0 || mCurrentFolderIndex == -1 ? null : folderIcons.get(mCurrentFolderIndex);
        }
        // Scrolling is enabled so refreshFolders can move the pager; only the standard-UI branch
        // that stays open turns it off again.
        boolean notScrollable = !folderViewPager.getScrollable();
        if(isFolderOpened() && notScrollable) {
            folderViewPager.setScrollable(true);
        }
        refreshFolders(true, null);
        if (!FeatureFlags.isStandardUi) {
            // Outside standard UI, removing any folder while open closes the container, and the
            // index is reset so later lookups use the pager position.
            mCurrentFolderIndex = -1;
            if (isFolderOpened() && iconToRemove != null) {
                closeFolder(iconToRemove, false, true);
            }
        } else {
            // In standard UI the container stays open on the replacement folder; it only closes
            // when the last folder is gone.
            if (isFolderOpened() && folderIcons.size() != 0) {
                setCurrentFolder(currentFolderIcon);
                if (notScrollable) {
                    folderViewPager.setScrollable(false);
                }
            } else {
                mCurrentFolderIndex = -1;
                if (isFolderOpened() && folderIcons.size() == 0 && iconToRemove != null) {
                    closeFolder(iconToRemove, false, true);
                }
            }
        }
    }

    /**
     * Finishes a close: the background view is told no folder is open and the state becomes
     * CLOSED. If folderNeedOpen is locked or freezer, only it gets onCloseComplete(true).
     * Otherwise each folder that is not destroyed gets onCloseComplete, with true only for the one
     * whose id matches folderNeedOpen.
     */
    public void updateFolderStates(Folder folderNeedOpen) {
        if (launcher.getFolderBackgroundView() != null) {
            launcher.getFolderBackgroundView().setFolderOpen(false);
        }
        if (folderNeedOpen == null || (!folderNeedOpen.isLocked() && !folderNeedOpen.isFreezer())) {
            if (folderNeedOpen != null && folderIcons != null && folderIcons.size() != 0) {
                // The loop iterates over a copy, so callbacks that change folderIcons cannot break
                // the iteration.
                ArrayList<FolderIcon> backupFolderIcons = new ArrayList<>(folderIcons);
                for (FolderIcon folderIcon : backupFolderIcons) {
                    Folder folder = folderIcon.getFolder();
                    if (folder != null && !folder.isDestroyed()) {
                        folder.onCloseComplete(folderNeedOpen.folderInfo.id == folder.folderInfo.id);
                    }
                }
            }
        } else {
            folderNeedOpen.onCloseComplete(true);
            folderState = STATE_CLOSED;
            return;
        }

        if (folderViewPager != null) {
            folderViewPager.resetOverScroll(false);
        }
        folderState = STATE_CLOSED;
    }

    /**
     * Opens folderIcon inside the pager. The state becomes OPENING first, so isFolderOpened is
     * already true while the adapter is set up and folders are added or removed during the
     * animation.
     */
    public void openFolder(@NonNull FolderIcon folderIcon, boolean animated, boolean forceSetupAdapter) {
        folderState = STATE_OPENING;
        // Outside launcher edit mode, every BubbleTextView in the folder leaves edit mode.
        if (launcher != null && !launcher.isInEditMode() && folderIcon.getFolder() != null) {
            CellLayout cl = folderIcon.getFolder().content;
            if (cl != null) {
                ViewGroup swc = cl.getShortcutsAndWidgets();
                if (swc != null) {
                    int count = swc.getChildCount();
                    View child;
                    for (int i = 0; i < count; i++) {
                        child = swc.getChildAt(i);
                        if (child instanceof BubbleTextView) {
                            BubbleTextView iconView = ((BubbleTextView) child);
                            iconView.setEditMode(false);
                        }
                    }
                }
            }
        }
        // This is computed before setupFolderPage moves the pager, so the analytics event and
        // lastSelectedIndex only apply when the folder was already the page in view.
        boolean folderInView = folderViewPager != null && folderViewPager.getCurrentItem() == getFolderIndex(folderIcon);
        if (folderInView) {
            Logger.logDebug(CommonUtils.newBuilderWithString("openFolder addGaImpression folder is ").append(folderIcon.getFolderInfo())
                    .toString());
            Bundle map = new Bundle();
            map.putString("type", AppCategory.getCategoryName(folderIcon.getFolderInfo().cateoryType, folderIcon.getContext()));
            AthenaTracker.postRawEvent("MSFolderView", map);
            lastSelectedIndex = folderViewPager.getCurrentItem();
        }
        AthenaTracker.postCountEvent("folder_view");
        setupFolderPage(folderIcon, forceSetupAdapter);
        if (folderIcon.getFolderInfo().isGoogleSpecial()){
            titleContainer.setSecondTitleIVisible(false);
        } else {
            titleContainer.setSecondTitleIVisible(true);
        }
        // setupFolderPage has set mCurrentFolderIndex, which setCurrentFolder syncs to; the icon
        // becomes current only afterwards.
        setCurrentFolder(folderIcon);
        currentFolderIcon = folderIcon;

        // The open animation is skipped when window animations are disabled.
        animated &= !ImageUtils.isWindowAnimationDisabled();
        launcher.getFolderAnimManager().animateOpen(animated, folderIcon);
        if (stateController.isDragging()) {
            stateController.cancelDrag();
        }
        // Freezer folders show the controller's total free memory, and the first time only they
        // show a tips dialog; the reminder flag lives in direct-boot preferences.
        if (folderIcon.getFolderInfo().isFreezer) {
            FreezerController controller = launcher.getFreezerFolderController().getFreezer();
            folderIcon.getFolder().updateDescription(controller.getTotalFreeMemory());
            if (!ItelUtils.getDirectBootSp(launcher, "freezer_reminder_preferences").getBoolean("freezer_reminder", false)) {
                Resources resources = launcher.getResources();
                String text1 = resources.getString(R.string.text_freezer_tips_content);
                String text2 = resources.getString(R.string.text_freezer_tips_content1);
                String text3 = resources.getString(R.string.text_freezer_tips_content2);
                PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(launcher,ThemedDialog.getDialogStyle(launcher));
                builder.setTitle(R.string.text_freezer_tips_title);
                String text = text1 + "\n" + text2 + "\n" + text3;
                builder.params.message = text;
                builder.setPositiveButton(R.string.vlife_apply_button_text, null);
                PromptAlertDialog dialog = builder.show();
                XApplication application = XApplication.asXApplication(launcher.getApplication());
                if (application != null) {
                    application.setAnimatedDialog(dialog);
                }
                ItelUtils.getDirectBootSp(launcher, "freezer_reminder_preferences").edit()
                        .putBoolean("freezer_reminder", true).apply();
            }
        }
        maybeShowWorkProfileEdu(folderIcon.getFolderInfo());
        updateAddButtonRedPoint();
        folderIcon.getFolder().loadPageIcons(1);
    }

    /**
     * With the adapter cleared, the next setupFolderPage builds a new one.
     */
    public void clearAdapter(){
        folderPageAdapter = null;
    }

    /**
     * Posted so it runs after the current message. It does nothing unless mCurrentFolderIndex is a
     * valid position. Traced case by case, every folder's content gets canDraw once: the current
     * folder first, then its neighbours, then the rest. For example with 4 folders and index 1, it
     * goes 1, then 2 as the next neighbour, then 0 and 3 in the loop, since a previous index of 0
     * is not treated as a neighbour.
     */
    public void updateNearbyCellLayouts(final boolean canDraw) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentFolderIndex >= 0) {
                    if (folderIcons == null || folderIcons.size() == 0
                            || mCurrentFolderIndex >= folderIcons.size()) return;
                    FolderIcon oneIcon = folderIcons.get(mCurrentFolderIndex);
                    oneIcon.getFolder().getContent().setCanDraw(canDraw);
                    int cPrevIndex = mCurrentFolderIndex - 1;
                    if (cPrevIndex > 0) {
                        CellLayout layout1 = folderIcons.get(cPrevIndex).getFolder().getContent();
                        if (layout1 != null) {
                            layout1.setCanDraw(canDraw);
                        }
                    }
                    int cNextIndex = mCurrentFolderIndex + 1;
                    if (cNextIndex < folderIcons.size()) {
                        CellLayout layout2 = folderIcons.get(cNextIndex).getFolder().getContent();
                        if (layout2 != null) {
                            layout2.setCanDraw(canDraw);
                        }
                    }
                    int size = folderIcons.size();
                    for (int i = 0; i < size; i++) {
                        if (i != mCurrentFolderIndex
                                && ((cPrevIndex != i || cPrevIndex <= 0)
                                && (cNextIndex != i || cNextIndex >= size))) {
                            CellLayout cellLayout = folderIcons.get(i).getFolder().getContent();
                            if (cellLayout != null) {
                                cellLayout.setCanDraw(canDraw);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Undoes the hiding done by applyScrollTranslation: it scrolls the buttons back by their
     * height and returns scale and alpha to 1, over 400 ms unless immediate. The flag is cleared
     * even when the buttons are GONE.
     */
    public void restoreBottomButtons(boolean immediate) {
        if (!bottomButtonsHidden) return;
        View view = bottomButtons.getVisibility() != View.GONE ? bottomButtons : null;
        bottomButtonsHidden = false;
        if (view == null) return;
        view.scrollBy(0, view.getHeight());
        if (!immediate) {
            final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f),
                    PropertyValuesHolder.ofFloat("alpha", 1f));
            animator.setDuration(400L).start();
        } else {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
        }
    }

    public boolean isAnimating(){
        return folderState == STATE_OPENING || folderState == STATE_CLOSING;
    }

    /**
     * The arrow rotates to the opposite of the sort flag read before sortItems runs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_btn){
            if (getCurrentFolder() != null){
                getCurrentFolder().onAddButtonClicked();
            }
        } else if (id == R.id.sort_btn){
            if (getCurrentFolder() != null){
                rotateArrow(!getCurrentFolder().shouldShowShadowAt(), true);
                getCurrentFolder().sortItems();
            }
        }
    }

    /**
     * Only on folding screens: ordinary folders refresh padding inside the loop, while the freezer
     * and special Google folders are refreshed once after it. The controller's icons are used when
     * the list has no such folder.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean foldingScreen = FoldableScreenUtils.isFoldingScreen(getContext());
        if (foldingScreen){
            FolderIcon freezeIcon = launcherController != null ? launcherController.getFreezerFolderIcon(): null;
            FolderIcon googleIcon = launcherController != null ? launcherController.getMainFolderIcon(): null;
            for (FolderIcon folderIcon : folderIcons) {
                FolderInfo folderInfo = folderIcon.getFolderInfo();
                if(folderInfo == null)continue;
                if (folderInfo.isFreezer) {
                    DynamicGridSettings.logDebug("updateFolderGrid freezer folder");
                    freezeIcon = folderIcon;
                } else if(folderInfo.isGoogleSpecial()){
                    DynamicGridSettings.logDebug("updateFolderGrid googleSpecial folder");
                    googleIcon = folderIcon;
                } else {
                    Folder folder = folderIcon.getFolder();
                    if (folder != null) {
                        folder.refreshPadding();
                    } else {
                        DynamicGridSettings.logDebug("updateFolderGrid error folder is null info=" + folderIcon.getFolderInfo());
                    }
                }
            }
            if (freezeIcon != null && freezeIcon.getFolder() != null) {
                freezeIcon.getFolder().refreshPadding();
            }
            if (googleIcon != null && googleIcon.getFolder() != null) {
                googleIcon.getFolder().refreshPadding();
            }
        }
    }

    /**
     * Binds the child views and wires both buttons to onClick. The bottom buttons start GONE,
     * which makes applyScrollTranslation and restoreBottomButtons no-ops until they are shown.
     */
    @Override
    protected void onFinishInflate() {

        folderViewPager = findViewById(R.id.folder_view);
        folderViewPager.addOnPageChangeListener(this);

        titleContainer = findViewById(R.id.folder_title_container);
        titleContainer.setFolderPageShade(findViewById(R.id.folder_page_shade));

        arrowImage = findViewById(R.id.sort_img);
        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);

        sortButton = findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(this);

        // No folder is current yet, so the red dot is set to alpha 0 here.
        updateAddButtonRedPoint();

        bottomButtons = findViewById(R.id.bottom_buttons);
        bottomButtons.setVisibility(View.GONE);
        updateLayoutMargins();
        if (launcher != null) {
            // Seeded so updateFolderPadding does not resize folders until the row count changes.
            cachedColumnCount = launcher.getDeviceProfile().folderCellCountY;
        }
        super.onFinishInflate();
    }

    /**
     * Once the pager settles, the page left by the last selection ends its multi-drag and the
     * index is cleared.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        scrollState = i;
        if (isPageScrollIdle()){
            Folder folder = getFolderAt(previousFolderIndex);
            if (folder != null){
                folder.endMultiDrag();
            }
            previousFolderIndex = -1;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean result = folderViewPager.getScrollable();
        if (result) {
            titleContainer.onPageScrolled(position, positionOffset, mCurrentFolderIndex);
        }
        Folder currentFolder = getFolderAt(position);
        Folder nextFolder = getFolderAt(position+1);
        // An offset of 0 means the pager has settled on page position, so that folder's icons are
        // scheduled for preload.
        if (positionOffset == 0.0 && currentFolder != null) {
            ItemInfo info = currentFolder.folderInfo;
            if (info != null) WorkspaceLayout.schedulePreload(-1, info.id);
        }
        if (currentFolder == null || nextFolder == null || currentFolder.isLocked()){
            return;
        }
        boolean sortCurrentFlag = currentFolder.shouldShowShadowAt();
        boolean sortNextFlag = nextFolder.shouldShowShadowAt();
        if (sortCurrentFlag != sortNextFlag) {
            float originalRotateArrow = sortCurrentFlag ? 180 : 0;
            float moveRotateArrow = sortNextFlag ? 180 : 0;
            float currentRotate = CommonUtils.linearAddOffset(moveRotateArrow, originalRotateArrow, positionOffset, originalRotateArrow);
            arrowImage.setRotationX(currentRotate);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Ignored while the pager is not scrollable, so the index, current icon and titles are not
     * updated then.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        boolean scrollable = folderViewPager.getScrollable();
        if (!scrollable) return;
        // True when the last recorded selection is the page being left; only then is a cloud
        // folder on that page saved, and icons on the new page loaded.
        boolean pageIndexChanged = lastSelectedIndex == mCurrentFolderIndex;
        if (pageIndexChanged && lastSelectedIndex < folderIcons.size() && lastSelectedIndex >= 0){
            FolderIcon cloudIcon = folderIcons.get(lastSelectedIndex);
            if (cloudIcon != null && CloudFolderUtils.isCloudFolder(cloudIcon.getFolderInfo())) {
                updateCloudFolder(cloudIcon);
            }
        }
        // The old index is kept before it is overwritten so onPageScrollStateChanged can end that
        // page's multi-drag.
        previousFolderIndex = mCurrentFolderIndex;
        lastSelectedIndex = pageIndex;
        mCurrentFolderIndex = pageIndex;
        currentFolderIcon = getCurrentFolderIcon();
        titleContainer.refreshTitleStyles(pageIndex);
        updateAddButtonRedPoint();

        maybeShowWorkProfileEdu(currentFolderIcon != null ? currentFolderIcon.getFolderInfo() : null);
        if (currentFolderIcon != null && currentFolderIcon.getFolderInfo() != null) {
            Bundle map = new Bundle();
            map.putString("type", AppCategory.getCategoryName(currentFolderIcon.getFolderInfo().cateoryType, getContext()));
            AthenaTracker.postRawEvent("MSFolderView", map);
        }
        Folder currentFolder = getCurrentFolder();
        if (currentFolder != null && pageIndexChanged) {
            currentFolder.loadPageIcons(2);
        }
    }

    /**
     * While open, becoming visible hides the workspace. An open cloud folder also schedules a
     * refresh, but only in the FOLDER or FOLDER_DRAG state.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && isFolderOpened()){
            launcher.setWorkspaceVisible(false);
        }
        if (currentFolderIcon != null && CloudFolderUtils.isCloudFolder(currentFolderIcon.getFolderInfo()) && isFolderOpened()) {
            StateManager stateManager = launcher.getStateManager();
            if (stateManager.getState() == LauncherState.FOLDER || stateManager.getState() == LauncherState.FOLDER_DRAG) {
                CloudFolderUtils.getInstance().scheduleFolderRefresh(visibility, changedView.getContext(), this);
            }
        }
    }

    public boolean isPageScrollIdle() {
        return this.scrollState == ViewPager.SCROLL_STATE_IDLE;
    }

    /**
     * Only position 0 is examined.
     */
    public FolderInfo getGoogleSpecialFolderInfo() {
        if (folderIcons != null && folderIcons.size() > 0){
            FolderIcon icon = folderIcons.get(0);
            if (icon.getFolderInfo().isGoogleSpecial()) return icon.getFolderInfo();
        }
        return null;
    }

    /**
     * Marks the folder opened and, if it asked to be renamed, opens the title editor. needRename
     * is cleared even when that fails, so the prompt is tried once.
     */
    public void onFolderOpenCompleted(FolderIcon folderIcon) {
        folderState = STATE_OPENED;
        if (folderIcon != null && folderIcon.getFolderInfo().needRename) {
            try {
                titleContainer.clickCurrentTitle();
            } catch (Exception e){
                Logger.logError(CommonUtils.newBuilderWithString("folderOpenCompleted needRename error  folder is ").append(folderIcon.getFolderInfo()).toString());
                Logger.logError(e.toString());
            }
            folderIcon.getFolderInfo().needRename = false;
        }
    }

    public boolean isFolderOpened() {
        return folderState == STATE_OPENING || folderState == STATE_OPENED;
    }

    public void setBottomContainerEnabled(boolean enabled){
        addButton.setEnabled(enabled);
        sortButton.setEnabled(enabled);
    }

    /**
     * v is the page's offset from centre in pages. Alpha is 1 - |v| inside [-1, 1] and 0 beyond,
     * so at v = 0.3 the page has alpha 0.7.
     */
    public class AlphaPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float v) {
            if (v < -1) {
                page.setAlpha(0.0F);
            } else if (v <= 1) {
                page.setAlpha(1 - Math.abs(v));
            } else {
                page.setAlpha(0.0F);
            }

        }
    }

    /**
     * Skips the call when the pager is already on pageIndex.
     */
    public void setCurrentPage(int pageIndex, boolean needSmoothScroll) {
        if (folderViewPager.getCurrentItem() != pageIndex){
            CommonUtils.logInt(">setCurrentItem:", pageIndex);
            folderViewPager.setCurrentItem(pageIndex, needSmoothScroll);
        }
    }

    /**
     * Only in portrait or on folding screens, and only for the title container, the insets are
     * stored. Margins are only recomputed when top or bottom change; a change to left or right
     * alone is stored but not applied until the next recompute.
     */
    @Override
    public void setFrameLayoutChildInsets(View child, Rect newRect, Rect oldRect) {
        super.setFrameLayoutChildInsets(child, newRect, oldRect);
        if (launcher != null && (!launcher.isLandscape() || FoldableScreenUtils.isFoldingScreen(getContext()))){
            if (child instanceof FolderTitleContainer){
                Rect lp = new Rect(contentInsets);
                contentInsets.top = newRect.top;
                contentInsets.left = newRect.left;
                contentInsets.right = newRect.right;
                contentInsets.bottom = newRect.bottom;
                if(lp.top != contentInsets.top || lp.bottom != contentInsets.bottom) {
                    updateLayoutMargins();
                }
            }
        }
    }

    /**
     * Builds a new sorted adapter when there is none or forceSetupAdapter is set, positioning
     * pager and titles on folderIcon, or on page 0 for null. Otherwise it defers to refreshFolders
     * with folderIcon as the target.
     */
    public void setupFolderPage(FolderIcon folderIcon, boolean forceSetupAdapter) {
        if (folderPageAdapter == null || forceSetupAdapter){
            Collections.sort(folderIcons, getFolderOrderComparator());
            folderPageAdapter = new FolderViewAdapter(folderIcons);
            folderViewPager.setAdapter(folderPageAdapter);
            if (FeatureFlags.isStandardUi) {
                folderViewPager.setPageTransformer(true, new AlphaPageTransformer());
            }
            mCurrentFolderIndex = folderIcon != null ? getFolderIndex(folderIcon) : 0;
            Logger.logInfo(CommonUtils.newBuilderWithString(">setupFolderPage--init..folderPageAdapter size:").append(folderIcons.size()).append(", mCurrentFolderIndex is ").append(mCurrentFolderIndex).toString());
            titleContainer.setTitles(folderPageAdapter.getTitles(), mCurrentFolderIndex);
            titleContainer.setCurrentItem(mCurrentFolderIndex, false);
            folderViewPager.setCurrentItem(mCurrentFolderIndex, false);

            folderPageAdapter.notifyDataSetChanged();
        } else {
            refreshFolders(false, folderIcon);
        }

    }

    /**
     * Must run before anything that sorts folderIcons.
     */
    public void setupFolderViewContainer() {
        launcherController = launcher.getFreezerFolderController();
        titleContainer.setXLauncher(launcherController);
    }

    /**
     * Returns null for any position outside the list, including -1.
     */
    public Folder getFolderAt(int position) {
        if (position < folderIcons.size() && position >= 0){
            return folderIcons.get(position).getFolder();
        }
        return null;
    }

    /**
     * Returns the first folder whose category matches, or null.
     */
    public FolderIcon getFolderIconByCategory(int category){
        for (FolderIcon icon : folderIcons) {
            if (icon.getFolderInfo().cateoryType == category) {
                return icon;
            }
        }
        return null;
    }

    /**
     * The list is searched first; the controller's main folder icon is matched afterwards, even
     * when it is not in the list.
     */
    @Nullable
    public FolderIcon getFolderIconById(long folderId) {
        for (FolderIcon icon : folderIcons){
            if (icon.getFolderInfo().id == folderId) return icon;
        }
        FolderIcon googleFolderIcon = launcherController != null ? launcherController.getMainFolderIcon() : null;
        if (googleFolderIcon != null) {
            long googleId = googleFolderIcon.getFolderInfo().id;
            if (googleId == folderId) {
                Logger.logDebug("FOLDER_DEBUG getFolderIconByFolderId found special google icon id=" + googleId);
                return googleFolderIcon;
            }
        }
        return null;
    }

    /**
     * Matching is by folder id, so a different FolderIcon instance of the same folder is still
     * found; -1 when it is null or absent.
     */
    public int getFolderIndex(FolderIcon folderIcon) {
        if (folderIcon == null) {
            Logger.logError("getFolderIndex folderIcon is null.");
            return -1;
        }
        long id = folderIcon.getFolderInfo().id;
        int size = folderIcons.size();
        for (int i = 0; i < size; i++){
            if (id == folderIcons.get(i).getFolderInfo().id){
                return i;
            }
        }
        Logger.logError(CommonUtils.newBuilderWithString("getFolderIndex can't found folder : ").append(folderIcon.getFolderInfo()).toString());
        return -1;
    }

    public boolean isTitleEditing() {
        return titleContainer.isEditingName();
    }

    /**
     * Uses the list's equals-based contains rather than folder ids as getFolderIndex does.
     */
    public boolean isFolderMissing(FolderIcon findFolderIcon) {
        return !folderIcons.contains(findFolderIcon);
    }

    public boolean isEditingTitleFocused(){
        return hasFocus() && titleContainer != null && titleContainer.getEditeView().hasFocus();
    }

    /**
     * Returns true without calling super, so no text from this view or its children is added to
     * the event.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    /**
     * Every child of each folder's content is cast to BubbleTextView. A badge is redrawn only when
     * the unread count is non-zero and differs from the count shown, which is then recorded; every
     * child is invalidated either way.
     */
    public void updateUnreadNums(){
        for (FolderIcon folderIcon : folderIcons){
            Folder folder = folderIcon.getFolder();
            Logger.logDebug("FOLDER_DEBUG Folder updateContentUnreadNum: mInfo = " + folder.folderInfo);
            ViewGroup container = folder.content.getShortcutsAndWidgets();
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BubbleTextView child = (BubbleTextView) container.getChildAt(i);
                if (child != null) {
                    if (child.getTag() instanceof ShortcutInfo) {
                        ItemInfo info = (ShortcutInfo) child.getTag();
                        if (info.getUnreadNum() != 0 && info.getUnreadNum() != info.getShowedUnreadNum()) {
                            child.refreshUnreadNum();
                            info.setShowedUnreadNum(info.getUnreadNum());
                        }
                    }
                    child.invalidate();
                }
            }
        }
    }

    /**
     * Applies a device profile change: title margins first, then ordinary folders inside the loop,
     * then freezer and special Google folders after it, then cloud folder columns.
     */
    public void updateFolderGrids() {
        updateLayoutMargins();
        FolderIcon freezeIcon = launcherController != null ? launcherController.getFreezerFolderIcon(): null;
        FolderIcon googleIcon = launcherController != null ? launcherController.getMainFolderIcon(): null;
        for (FolderIcon folderIcon : folderIcons) {
            FolderInfo folderInfo = folderIcon.getFolderInfo();
            if(folderInfo == null)continue;

            if (folderInfo.isFreezer) {
                DynamicGridSettings.logDebug("updateFolderGrid freezer folder");
                freezeIcon = folderIcon;
            } else if(folderInfo.isGoogleSpecial()){
                DynamicGridSettings.logDebug("updateFolderGrid googleSpecial folder");
                googleIcon = folderIcon;
            } else {
                Folder folder = folderIcon.getFolder();
                if (folder != null) {
                    folder.onDeviceProfileChanged();
                } else {
                    DynamicGridSettings.logDebug("updateFolderGrid error folder is null info=" + folderIcon.getFolderInfo());
                }
            }

        }
        if (freezeIcon != null && freezeIcon.getFolder() != null) {
            freezeIcon.getFolder().onDeviceProfileChanged();
        }
        if (googleIcon != null && googleIcon.getFolder() != null) {
            googleIcon.getFolder().onDeviceProfileChanged();
        }
        CloudFolderUtils.getInstance().refreshColumns();
    }

    /**
     * Scrolls every folder except the dragged one to scrollY. The arrow ends up matching the last
     * folder visited. Any exception is logged, not thrown.
     */
    public void enterOneHandMode(Folder draggedFolder, int scrollY) {
        try {
            for (int index = 0; index < folderIcons.size(); index++) {
                Folder folder = getFolderAt(index);
                if (folder == null || folder == draggedFolder) {
                    continue;
                }
                folder.scrollTo(0, scrollY);
                restoreBottomButtons(false);
                rotateArrow(folder.shouldShowShadowAt(), false);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("FolderViewContainer enterOneHandMode fail:", e);
        }
    }

    /**
     * Always 0.
     */
    public int getExpandTranslationCountY(){
        return 0;
    }

    @Override
    public void onLightnessChanged() {
        PaletteUtils.updatePalette(this, "");
    }

    /**
     * Reads the currentFolderIcon field, unlike getCurrentFolderIcon, which resolves by index.
     */
    public Folder getCurrentFolder(){
        if (currentFolderIcon != null) {
            return currentFolderIcon.getFolder();
        }
        Logger.logError(">getCurrentFolder error mCurrentFolderIcon is null!");
        return null;
    }

    public FolderIcon getCurrentFolderIcon() {
        if (folderIcons != null && folderIcons.size() > 0) {
            try {
                // The index is clamped to the last folder, so index 5 with 3 folders gives
                // folderIcons[2]; -1 uses the pager item, clamped the same way.
                int currentIndex = mCurrentFolderIndex == -1 ? folderViewPager.getCurrentItem() : Math.min(mCurrentFolderIndex, folderIcons.size() - 1);
                return folderIcons.get(Math.min(currentIndex, folderIcons.size() - 1));
            } catch (Exception e) {
                CommonUtils.logErrorException("getCurrentFolderIcon error:", e);
            }
        }
        return null;
    }

    public int getCurrentFolderPageIndex() {
        return folderViewPager.getCurrentItem();
    }

    /**
     * Half the screen height, minus the navigation bar height when one is present, minus one
     * folder cell. For example 2400 px, a 120 px bar and 250 px cells give 1200 - 120 - 250 = 830.
     * The value is cached once non-zero.
     */
    public int getDropDistance(){
        if (dropDistance == 0) {
            DeviceProfile deviceProfile = launcher.getDeviceProfile();
            Point dm = DeviceProfile.getScreenSize(getContext());
            if (SystemBarUtils.hasNavigationBar(getContext())) {
                dropDistance = dm.y / 2 - SystemBarUtils.getNavigationBarHeight(getContext()) - deviceProfile.folderCellHeightPx;
            } else {
                dropDistance = dm.y / 2 - deviceProfile.folderCellHeightPx;
            }
            boolean supported = ItelUtils.isSupported;
        }
        return dropDistance;
    }

    public View getFolderEditorText(){
        return titleContainer.getEditeView();
    }

    public FolderTitleContainer getFolderTitleContainer() {
        return titleContainer;
    }

    public FolderPage getFolderViewPage() {
        return folderViewPager;
    }

    public FolderIcon getWorkFolderIcon() {
        if (folderIcons != null && folderIcons.size() > 0) {
            for (FolderIcon icon : folderIcons) {
                if (icon.getFolderInfo().belongsToProfile(2)) {
                    return icon;
                }
            }
        }
        return null;
    }

    /**
     * Calls applyAddButton on every folder's view.
     */
    public void relayoutFolders() {
        if (folderIcons != null && folderIcons.size() > 0) {
            for (FolderIcon icon : folderIcons) {
                Folder folder = icon.getFolder();
                folder.applyAddButton();
            }
        }
    }

    /**
     * Only empties the list; the adapter, titles and indices are left as they are.
     */
    public void clearFolders() {
        folderIcons.clear();
    }

    /**
     * Closes whichever folder is current, skipping the animation, size and cloud checks made by
     * closeFolder.
     */
    public void closeCurrentFolder(boolean animated, boolean forced){
        FolderIcon openFolderIcon = currentFolderIcon;
        if(openFolderIcon == null){
            Logger.logDebug("FOLDER_DEBUG closeFolder mCurrentFolderIcon is null");
            return;
        }
        closeFolderNow(openFolderIcon, animated, forced);
    }

    /**
     * Refuses while opening or closing, or while the icon has no size yet. Cloud folders save
     * their state before closing.
     */
    public void closeFolder(FolderIcon folderIcon, boolean animated, boolean forced) {
        if (isAnimating() || folderIcon == null) {
            Logger.logDebug("FOLDER_DEBUG closeFolder is animing. folderIcon is " + folderIcon);
            return;
        }
        if (folderIcon.getWidth() == 0 || folderIcon.getHeight() == 0) {
            Logger.logDebug("FOLDER_DEBUG closeFolder folderIcon' width or height is 0.");
            return;
        }
        if (CloudFolderUtils.isCloudFolder(folderIcon.getFolderInfo())){
            updateCloudFolder(folderIcon);
        }
        closeFolderNow(folderIcon, animated, forced);
    }

    /**
     * Refused during a launcher state transition unless no folders remain. Releasing freezer apps
     * and re-enabling pager scrolling happen even when the folder is already closed.
     */
    public void closeFolderNow(FolderIcon folderIcon, boolean animated, boolean forced) {
        if (launcher.getStateManager().isInTransition() && folderIcons.size() != 0) {
            Logger.logDebug("FOLDER_DEBUG closeFolderfinally intercept, reason:was in animation");
            return;
        }
        if (folderIcon.getFolderInfo().isFreezer) {
            launcherController.getFreezer().releaseClickedFreezedApps();
        }
        WinkManager.getInstance().setCleanAll(false);
        folderViewPager.setScrollable(true);
        if (!isFolderOpened()){
            Logger.logInfo(">closeFolder folder was already closed!");
            return;
        }
        // The state becomes CLOSING before the animation starts; updateFolderStates later sets
        // CLOSED.
        folderState = STATE_CLOSING;
        if (isTitleEditing()){
            titleContainer.closeEditor();
        }
        if (folderIcon.getFolder() != null) folderIcon.getFolder().setIsFolderMultiDrag(false);

        animated &= !ImageUtils.isWindowAnimationDisabled();
        launcher.getFolderAnimManager().animateClose(animated, folderIcon, forced);
        currentFolderIcon = null;
        lastSelectedIndex = -1;
    }

    /**
     * The pager's current item is read straight from the list, so at least one folder must exist.
     */
    public void completeDragExit(){
        FolderIcon icon = folderIcons.get(folderViewPager.getCurrentItem());
        Logger.logInfo(">FolderViewContainer--completeDragExit icon:"+ icon);
        icon.getFolder().prepareClose();
    }

    /**
     * Closes the title editor without changing the folder state.
     */
    public void resetTitleContainer() {
        titleContainer.closeEditor();
    }

}
