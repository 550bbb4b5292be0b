/*
 * Binds a section title row and runs its refresh spin. A tap on the click view is routed by action
 * id, either to the listener the adapter set or to a refresh. A refresh asks the hot-game model to
 * refresh, spins the refresh image through a chain of short animations, and finally releases the
 * hot games. refreshAnimator and refreshFrames are the shared state: the chain continues only
 * while refreshAnimator is set, and cancelRefreshAnim stops it by clearing both.
 */
package com.android.launcher3.allappsgame;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.android.launcher3.Launcher;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.allapps.AllAppsItems;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.h5center.game.HotGameModel;

import ads.analytics.AnalyticsDispatcher;
import ads.analytics.EventBundle;

class TitleViewHolder extends GameViewHolder {
    private ViewPropertyAnimator refreshAnimator;
    private View.OnClickListener clickListener;
    /**
     * Spins still to run. startRefreshAnim sets it to 40.
     */
    private int refreshFrames = 0;

    public TitleViewHolder(View itemView) {
        super(itemView);
    }

    private void dispatchClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onClick(view);
        }
    }

    /**
     * Action ids 22 and 23 forward the tap to the adapter's listener, and 24 and 25 trigger the
     * refresh and its report. Any other id does nothing.
     */
    private void handleClickAction(AllAppsItems.AppItem item, View view) {
        int actionId = item.actionId;
        if (actionId != 22 && actionId != 23) {
            if (actionId == 24 || actionId == 25) {
                onAbTestClick();
            }
        } else {
            dispatchClick(view);
        }
    }

    private void onGameInfoClicked(HotGameModel gameModel) {
        startRefreshAnim();
        gameModel.refresh();
    }

    private ViewPropertyAnimator createRefreshAnimator(final View refreshView) {
        refreshView.setRotation(0.0f);
        return refreshView.animate()
                .setDuration(400L)
                .rotationBy(360.0f)
                .setInterpolator(Interpolators.DEFAULT).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Moves on to the next spin unless cancelRefreshAnim cleared the animator
                        // in the meantime.
                        if (TitleViewHolder.this.refreshAnimator != null) {
                            TitleViewHolder.this.runRefreshAnim(refreshView);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled spin ends the whole chain, so the hot games are not
                        // released.
                        if (TitleViewHolder.this.refreshAnimator != null) {
                            TitleViewHolder.this.cancelRefreshAnim();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    private void onAbTestClick() {
        // No new refresh starts while refreshAnimator is set. It stays set after the last spin, so
        // only cancelRefreshAnim allows another refresh. The analytics event is sent on every tap.
        if (this.refreshAnimator == null) {
            getLauncher().map(Launcher::getHotGameModel).ifPresent(this::onGameInfoClicked);
        }
        EventBundle bundle = EventBundle.create();
        bundle.putInt("ABTESTID", HotGameModel.abTestId);
        AnalyticsDispatcher.reportDefaultEvent("az_change_cl", bundle.getBundle());
    }

    private void startRefreshAnim() {
        View refreshImageView = findViewById(R.id.refresh_image);
        if (refreshImageView != null) {
            LauncherLog.debug("TitleViewHolder refresh start anim.");
            // 40 spins of 400 ms each keep the icon turning for about 16 seconds before the
            // release.
            this.refreshFrames = 40;
            runRefreshAnim(refreshImageView);
        }
    }

    // Spins the refresh icon once per remaining frame, then releases the hot games
    private void runRefreshAnim(View refreshView) {
        // Only a count that reaches zero through the chain releases the hot games, because a
        // cancelled chain never calls back here.
        if (this.refreshFrames > 0) {
            this.refreshFrames--;
            this.refreshAnimator = createRefreshAnimator(refreshView);
            this.refreshAnimator.start();
        } else {
            getLauncher().map(Launcher::getHotGameModel).ifPresent(HotGameModel::releaseHotGames);
        }
    }

    @Override
    public void bindItem(AllAppsItems.AppItem item, int index) {
        setText(R.id.title_view, item.title);
        setClickListener(R.id.click_view, v -> handleClickAction(item, v));
        // A title equal to this fixed marker character gets the recent-title image, and every
        // other title gets the other image.
        int imageResId = TextUtils.equals(item.title, "\u2661") ?
                R.drawable.all_apps_game_recent_title_image :
                R.drawable.all_apps_game_other_title_image;
        setImageRes(R.id.title_image_view, imageResId);
    }

    public void cancelRefreshAnim() {
        LauncherLog.debug("TitleViewHolder cancelRefreshAnim.");
        this.refreshAnimator = null;
        this.refreshFrames = 0;
    }

    public void setClickViewHidden(boolean isHidden) {
        if (isHidden) {
            setVisible(R.id.click_view, View.GONE);
        } else {
            setVisible(R.id.click_view, View.VISIBLE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
