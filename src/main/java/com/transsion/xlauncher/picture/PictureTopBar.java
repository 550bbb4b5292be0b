/*
 * Top bar holding one menu button whose visibility and top margin follow launcher state and the
 * all-apps container. updateVisibility decides whether the button shows and computes its margin,
 * updateLayoutMargins applies it, and animateButtonVisibility fades the button in or out. A tap
 * opens a popup built by showMenu, and onMenuItemClicked matches the chosen title against resource
 * strings to update settings and the container. The context must be the Launcher, and the
 * container stays null until setAllAppsContainerView.
 */
package com.transsion.xlauncher.picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.compat.ThemeActivityInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;
import com.transsion.xlauncher.push.PushHelperDiscovery;

import analytics.AthenaTracker;
import i.g.x.h5.DiscoverSettings;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;

public class PictureTopBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Shared by all instances; decelerates the 200 ms alpha fades.
     */
    static TimeInterpolator interpolator = new DecelerateInterpolator(2.0f);
    /**
     * When true, updateVisibility always makes the button INVISIBLE.
     */
    public static final boolean debugMode = Utilities.IS_DEBUG_MODE;
    /**
     * Pixel sizes read once in the constructor and used for margins and getBtnMarginEnd.
     */
    private int buttonSize;
    private int inMargin;

    private int outMargin;
    private int startMargin;
    private Launcher launcher;
    private ImageView menuButton;

    private int topInset;
    /**
     * Top margin for the button; updateVisibility recomputes it, and only a positive value lets
     * the button show.
     */
    private int searchBarMargin;

    /**
     * Popup currently open from the button, or null; each dismissal path clears it.
     */
    private PopupMenuHelper.PopupMenuWrapper popupMenu;

    private AllAppsContainerView appsContainer;


    public PictureTopBar(Context context) {
        this(context, null);
    }

    /**
     * Runs updateVisibility first so searchBarMargin is current; margins are only written while
     * the button is VISIBLE.
     */
    private void updateLayoutMargins() {
        updateVisibility();
        ViewGroup.MarginLayoutParams lp;
        if (menuButton.getVisibility() == View.VISIBLE) {
            lp = (MarginLayoutParams) menuButton.getLayoutParams();
            lp.topMargin = searchBarMargin;
            lp.setMarginStart(inMargin);
            lp.setMarginEnd(outMargin);
            menuButton.setLayoutParams(lp);
        }
    }

    /**
     * Fade in progress, if any; cancelled before a new one starts and on detach.
     */
    private AnimatorSet animatorSet;

    /**
     * Stops any earlier fade first. A fade runs only when updateVisibility leaves the button
     * VISIBLE: showing goes from alpha 0 to 1, hiding from 1 to 0. Otherwise the animator list
     * stays empty, nothing starts, and the button keeps the state updateVisibility gave it.
     */
    public void animateButtonVisibility(final boolean visible) {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
        updateVisibility();
        animatorSet = new AnimatorSet();
        ArrayList<ObjectAnimator> anim = new ArrayList<ObjectAnimator>(3);
        if (menuButton.getVisibility() == View.VISIBLE) {
            float fromAlpha = visible ? 0f : 1f;
            menuButton.setAlpha(fromAlpha);
            ObjectAnimator menuAlpha = ObjectAnimator.ofFloat(menuButton, "alpha",
                    fromAlpha, visible ? 1f : 0f);
            menuAlpha.setDuration(200);
            menuAlpha.setInterpolator(interpolator);
            anim.add(menuAlpha);
        }
        ObjectAnimator[] menuAnims = new ObjectAnimator[anim.size()];
        anim.toArray(menuAnims);
        if (menuAnims.length > 0) {
            animatorSet.playTogether(menuAnims);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After fading in, visibility is rechecked against the current state; after
                    // fading out, GONE frees the button's space.
                    if (visible) {
                        updateVisibility();
                    } else {
                        menuButton.setVisibility(View.GONE);
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Returns true only when a showing menu was closed; otherwise nothing changes and it returns
     * false.
     */
    public boolean dismissMenu() {
        if (popupMenu != null && popupMenu.isMenuShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
            return true;
        }
        return false;
    }

    /**
     * Passed to showMenu as the runnable, so picking an item closes and clears the popup.
     */
    public void hideMenu() {
        if (popupMenu != null && popupMenu.isMenuShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public boolean isInAllApps() {
        return launcher.getState() == 2;
    }

    /**
     * Each label is checked by a separate if, so a title equal to several labels runs each
     * matching block; the runnable then always runs and true is returned. The theme entry launches
     * only when a theme component is known. The recommend toggle notifies callbacks only when app
     * state, model and callbacks all exist.
     */
    public boolean onMenuItemClicked(final String theme, final Launcher launcher, final String recommendClose, final String recommendOpen, final String h5AppletClose, final String h5AppletOpen, final String h5DiscoverClose, final String h5DiscoverOpen, final Runnable runnable, final MenuItem item) {
        String title = item.getTitle().toString();
        if (theme.equals(title)) {
            if (ThemeActivityInfo.themeComponent != null) {
                Intent intent = CommonUtils.intentWithCategory(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
                intent.setComponent(ThemeActivityInfo.themeComponent);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launcher.startActivitySafely(null, intent, null);
                AthenaTracker.postRawEvent("MAZThemeEntranceClick", null);
            }
        }
        if (recommendClose.equals(title) || recommendOpen.equals(title)) {
            boolean isOpen=TextUtils.equals(title, recommendOpen);
            SharedPreferences prefs = ItelUtils.getDirectBootSp(launcher, "recommend_app_prefs");
            prefs.edit()
                    .putBoolean("local_all_apps_rec_apps", isOpen)
                    .apply();
            LauncherAppState appsModel = LauncherAppState.getInstanceIfExists();
            if (appsModel != null) {
                LauncherModel model = appsModel.getModel();
                if (model != null) {
                    LauncherModel.Callbacks callbacks = model.getCallbacks();
                    if (callbacks != null) {
                        callbacks.onRecommendAppsChanged();
                    }
                }
            }
        }
        if (h5AppletClose.equals(title) || h5AppletOpen.equals(title)) {
            boolean entranceClosed = TextUtils.equals(title, h5AppletClose);
            DiscoverSettings.putBoolean(launcher, "key_az_user_close_applet", entranceClosed);
            if (appsContainer != null) {
                appsContainer.setAppletList(new ArrayList<>());
            }
        }
        if (h5DiscoverClose.equals(title) || h5DiscoverOpen.equals(title)) {
            boolean isClose = TextUtils.equals(title, h5DiscoverClose);
            DiscoverSettings.putBoolean(launcher, "key_az_user_close_discover", isClose);
            if (appsContainer != null) {
                appsContainer.setAzDiscoverClose(isClose);
            }
        }
        runnable.run();
        return true;
    }

    /**
     * Lists the theme entry and, only when discovery is enabled, one discover toggle that reads
     * "open" while discover is closed and "close" otherwise. All labels are still passed on for
     * title matching, and the wrapper is shown before being returned.
     */
    public PopupMenuHelper.PopupMenuWrapper showMenu(final Launcher launcher, View menu, Runnable runnable) {
        final String theme = launcher.getResources().getString(R.string.az_open_theme);
        final String recommendClose = launcher.getResources().getString(R.string.az_menu_recommend_close);
        final String recommendOpen = launcher.getResources().getString(R.string.az_menu_recommend_open);
        final String h5AppletClose = launcher.getResources().getString(R.string.h5_center_close);
        final String h5AppletOpen = launcher.getResources().getString(R.string.h5_center_open);
        final String h5DiscoverClose = launcher.getResources().getString(R.string.az_menu_discover_close);
        final String h5DiscoverOpen = launcher.getResources().getString(R.string.az_menu_discover_open);

        final ArrayList list = new ArrayList<String>();
        list.add(theme);

        LauncherLog.debug(" isAppletDataReady result = false");

        if (PushHelperDiscovery.getInstance(launcher).isDiscoveryEnabled()) {
            if (DiscoverSettings.isDiscoverClosed(launcher)) {
                list.add(h5DiscoverOpen);
            } else {
                list.add(h5DiscoverClose);
            }
        }

        PopupMenuHelper.PopupMenuWrapper popupMenuWrapper = PopupMenuHelper.createMenu(menu, list, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItemClicked(theme, launcher, recommendClose, recommendOpen, h5AppletClose, h5AppletOpen, h5DiscoverClose, h5DiscoverOpen,
                        runnable, item);
            }
        });
        popupMenuWrapper.show();
        return popupMenuWrapper;

    }

    /**
     * Counts the visible button, but in state 2 reserves one slot even when it is hidden. For n
     * slots the width is startMargin + outMargin + n × buttonSize + (n − 1) × inMargin; start 8,
     * out 12, size 40 and one slot give 60. No slots give 0.
     */
    public int getBtnMarginEnd() {
        int visibleCount = 0;
        visibleCount += menuButton.getVisibility() == View.VISIBLE ? 1 : 0;
        if (isInAllApps() && visibleCount == 0) {
            visibleCount = 1;
        }
        int margin = 0;
        if (visibleCount != 0) {
            margin += startMargin + outMargin + buttonSize * visibleCount
                    + (visibleCount - 1) * inMargin;
        }
        return margin;
    }

    public void updateLayout() {
        updateLayoutMargins();
    }

    /**
     * INVISIBLE, which still takes space, when debugMode is on, the state is not 1 or the theme
     * must be hidden. Otherwise GONE while the container shows. Failing both, the margin comes
     * from the search bar height, the button size, 2 and the container's top margin (0 without
     * one), and only a positive result shows the button.
     */
    public void updateVisibility() {
        if (debugMode || launcher.getState() != 1
                || ThemeActivityInfo.needHideTheme(launcher)) {
            menuButton.setVisibility(View.INVISIBLE);
        } else {
            if (appsContainer != null && appsContainer.isContainerShowing()) {
                menuButton.setVisibility(View.GONE);
                return;
            }
            topInset = launcher.getInsets().top;
            int margin = appsContainer == null ? 0
                    : appsContainer.getSearchBarContainerViewTopMargin();
            int height = getResources()
                    .getDimensionPixelSize(R.dimen.all_apps_search_bar_height);
            searchBarMargin = CommonUtils.subDivAdd(height, buttonSize, 2, margin);
            if (searchBarMargin > 0) {
                menuButton.setVisibility(View.VISIBLE);
            } else {
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    public void refreshAllApps() {
        if (appsContainer != null) {
            appsContainer.refreshViews();
        }
        updateLayoutMargins();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_btn) {
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }
            popupMenu = showMenu(launcher, menuButton, this::hideMenu);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuButton = (ImageView) findViewById(R.id.menu_btn);
        menuButton.setOnClickListener(this);
        updateLayoutMargins();
        setOnClickListener(this);
    }

    public void setAllAppsContainerView(AllAppsContainerView appsContainerView) {
        appsContainer = appsContainerView;
    }

    public PictureTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to Launcher, so any other context throws ClassCastException. The first
     * searchBarMargin uses the launcher's top inset; updateVisibility later uses the container's
     * margin instead.
     */
    public PictureTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = (Launcher) context;
        buttonSize = getResources().getDimensionPixelSize(R.dimen.picture_top_btn_size);
        inMargin = getResources().getDimensionPixelSize(R.dimen.picture_top_btn_in_margin);
        outMargin = getResources().getDimensionPixelSize(R.dimen.picture_top_btn_out_margin);
        startMargin = getResources().getDimensionPixelSize(R.dimen.picture_top_btn_start_margin);
        topInset = launcher.getInsets().top;
        int searchHeight = getResources().getDimensionPixelSize(R.dimen.all_apps_search_bar_height);
        searchBarMargin = CommonUtils.subDivAdd(searchHeight, buttonSize, 2, topInset);
    }

}
