/*
 * Shows a placeholder layout while the zero screen first loads: the placeholder items pulse one
 * after another, the sections fade out together, and the real cards fade in. startAnim builds one
 * AnimatorSet from these pieces; the set's listener calls showLoadingView on start, which hides
 * the real content, and the fade-in's update listener copies alpha back onto it frame by frame.
 * setZeroScreenView has to come before showing or animating, because showLoadingView and
 * updateRecentAppBg use the zero screen and its head root view without null checks.
 * hideLoadingView restores the real content.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.main.HeadRootView;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.consecutivescroller.MaxHeightRecyclerView;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;

public class ZsFirstLoadingView extends LinearLayout {
    private View titleView;
    private ZsFirstLoadingRecentAppView recentAppView;
    private ZsFirstLoading4x2CardView card4x2View;
    private ZsFirstLoading2x2CardListView card2x2ListView;
    private ZsFirstLoadingButtonView buttonView;
    private HeadRootView headRootView;
    private ZeroScreenView zeroScreenView;
    /**
     * Filled once in the constructor from the four placeholder sections; each entry gets its own
     * staggered pulse in startAnim.
     */
    private final ArrayList<View> supportAnimViews = new ArrayList<>();
    public static final Interpolator interpolator = new PathInterpolator(0.33f, 0, 0.66f, 1);
    /**
     * Timings are in milliseconds: each pulse lasts itemDuration, pulses start itemDelay apart,
     * sections fade out over fadeDuration, and the real card fades in over gridDuration.
     */
    private int itemDuration = 333*2;
    private int itemDelay = 83;
    private int fadeDuration = 150;
    private int gridDuration = 200*2;
    AnimatorSet animatorSet;
    /**
     * Set by cancelAnim and read by FirstLoadingAnimatorListener when the set ends, to decide
     * whether to report finish.
     */
    boolean cancelled;

    public ZsFirstLoadingView(Context context) {
        this(context, null);
    }

    public ZsFirstLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZsFirstLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the inflated children go straight into this layout, so
        // findViewById below finds them.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.first_loading_root_view, this, true);
        Utils.setRootPadding(context,rootView);
        titleView = findViewById(R.id.fl_root_title_view);
        recentAppView = findViewById(R.id.fl_root_recentApp_view);
        card4x2View = findViewById(R.id.fl_root_4x2_card_view);
        card2x2ListView = findViewById(R.id.fl_root_2x2_card_list_view);
        buttonView = findViewById(R.id.fl_root_button_view);
        // Each section supplies its own views to pulse; the order of these calls fixes the order
        // of the stagger.
        supportAnimViews.addAll(recentAppView.getSupportAnimView());
        supportAnimViews.addAll(card4x2View.getSupportAnimView());
        supportAnimViews.addAll(card2x2ListView.getSupportAnimView());
        supportAnimViews.addAll(buttonView.getSupportAnimView());
    }

    /**
     * Applies alpha to the zero screen views that follow the loading animation apart from the
     * cards; does nothing when no zero screen is set or its list is null or empty.
     */
    final void setSupportAnimAlpha(float alpha) {
        if (zeroScreenView == null) {
            return;
        }
        ArrayList<View> zsViews = zeroScreenView.getZsViewsUpdateWithFLAnimWithoutCards();
        if (zsViews == null || zsViews.size()<=0) {
            return;
        }
        for (View zsView: zsViews) {
            zsView.setAlpha(alpha);
        }
    }

    /**
     * A null firstCardView falls back to the head root view's card; cardShow goes to the real card
     * and firstLoadingVisible to the placeholder card.
     */
    final void updateRecentAppBg(RecentAppCardView firstCardView, boolean cardShow, boolean firstLoadingVisible) {
        RecentAppCardView cardView = firstCardView;
        if (cardView == null) {
            cardView = headRootView.recentAppCardView;
        }
        if (cardView != null) {
            cardView.updateBg(cardShow);
        }
        recentAppView.updateBg(firstLoadingVisible);
    }

    //set alpha of the cards in the cards list
    private void setCardsAlpha(float alpha) {
        if (zeroScreenView == null) {
            return;
        }
        ViewGroup mCardsRecyclerView = zeroScreenView.mCardsRecyclerView;
        if (mCardsRecyclerView == null) {
            return;
        }
        int cardCount = mCardsRecyclerView.getChildCount();
        // With no list children yet, the head root view held directly is used, so the recent-app
        // card still follows the animation.
        if (cardCount == 0) {
            RecentAppCardView card = headRootView.recentAppCardView;
            if (card != null) {
                card.updateFLAnimViewAlpha(alpha, true, true);
            }
            return;
        }
        for (int i = 0; i < cardCount; i++) {
            View view = mCardsRecyclerView.getChildAt(i);
            if (view != null) {
                if (view instanceof HeadRootView) {
                    RecentAppCardView card = ((HeadRootView) view).recentAppCardView;
                    if (card != null) {
                        card.updateFLAnimViewAlpha(alpha, true, true);
                    }
                    continue;
                }
                view.setAlpha(alpha);
            }
        }
    }

    public void cancelAnim() {
        if (animatorSet != null && animatorSet.isStarted()) {
            ZLog.i("ZsFirstLoadingView", "exit() : firstLoadingAnimSet is running, cancel it");
            // The flag is set before cancel() because cancelling makes the set call its end
            // listener at once, and that listener reads it.
            cancelled = true;
            animatorSet.cancel();
        }
    }

    //show first loading view when the anim starts
    public void showLoadingView() {
        // Placeholders are reset to opaque here, since an earlier run may have left them faded
        // out.
        setVisibility(VISIBLE);
        recentAppView.setAlpha(1);
        card4x2View.setAlpha(1);
        card2x2ListView.setAlpha(1);
        buttonView.setAlpha(1);
        for (View view : supportAnimViews) {
            view.setAlpha(1);
        }
        // Real content starts at alpha 0 so only the placeholders show; the grid animator brings
        // it back.
        setCardsAlpha(0);
        setSupportAnimAlpha(0);
        updateRecentAppBg(null, false, true);
        zeroScreenView.setCardsRecyclerViewItemAnimator(false);
        ZLog.d("ZsFirstLoadingView", "FirstLoadingAnim -> ZsFirsLoadingView init:: Anim false");
    }

    //start anim
    public boolean startAnim(FirstLoadingListener listener) {
        // A second call while a set is running returns false and leaves the running set alone.
        if ((animatorSet != null)&&(animatorSet.isRunning())) {
            return false;
        }
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        int supportAnimViewsSize = supportAnimViews!=null?supportAnimViews.size():0;
        int duration = 0;
        if (supportAnimViewsSize > 0) {
            // Duration is the moment the last pulse ends: with 5 views, 666 + 4 × 83 = 998 ms. It
            // stays 0 when there are no pulse views.
            duration = itemDuration + (supportAnimViewsSize-1) * itemDelay;
        }
        //第一屏ICON动效
        for (int i = 0; i < supportAnimViewsSize; i++) {
            // Each pulse dips to 0.3 and returns to 1 over 666 ms; view i starts at i × 83 ms.
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    supportAnimViews.get(i),
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f, 1f));
            objectAnimator.setDuration(itemDuration);
            objectAnimator.setStartDelay(i * itemDelay);
            objectAnimator.setInterpolator(interpolator);
            animators.add(objectAnimator);
        }
        // All four sections fade out together once the last pulse has ended; with no pulse views
        // they fade immediately.
        animators.add(createFadeAnimator(recentAppView, duration));
        animators.add(createFadeAnimator(card4x2View, duration));
        animators.add(createFadeAnimator(card2x2ListView, duration));
        animators.add(createFadeAnimator(buttonView, duration));
        ObjectAnimator gridAnimator = null;

        //获取卡片队列
        if (zeroScreenView!=null) {
            MaxHeightRecyclerView mCardsRecyclerView = zeroScreenView.mCardsRecyclerView;
            //头部卡片
            if (mCardsRecyclerView!=null) {
                int cardCount = mCardsRecyclerView.getChildCount();
                RecentAppCardView firstCardView = null;
                // The first head root view among the list's children is used; an empty list falls
                // back to the held head root view. If the list has children but none is a head
                // root view, no grid animator is made.
                if (cardCount != 0) {
                    for (int i = 0; i < cardCount; i++) {
                        View view = mCardsRecyclerView.getChildAt(i);
                        if (view instanceof HeadRootView) {
                            firstCardView = ((HeadRootView) view).recentAppCardView;
                            break;
                        }
                    }
                } else if (headRootView != null) {
                    firstCardView = headRootView.recentAppCardView;
                }
                if (firstCardView != null) {
                    final View alphaView = firstCardView.getFLAnimView();
                    gridAnimator = ObjectAnimator.ofPropertyValuesHolder(
                            alphaView,
                            PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
                    gridAnimator.setDuration(gridDuration);
                    // Starts together with the section fade-out, so the real card fades in over
                    // 400 ms while the placeholders vanish over 150 ms.
                    gridAnimator.setStartDelay(duration);
                    gridAnimator.setInterpolator(interpolator);
                    // This one update listener carries the animated view's alpha to every card in
                    // the list, so a single animator drives the whole reveal.
                    gridAnimator.addUpdateListener(new AlphaUpdateListener(this, alphaView, firstCardView, mCardsRecyclerView));
                }
            }
        }
        if (gridAnimator != null) {
            animators.add(gridAnimator);
        }
        mAnimatorSet.addListener(new FirstLoadingAnimatorListener(this, listener));
        // Everything plays together; the sequence comes only from the start delays set above.
        mAnimatorSet.playTogether(animators);
        // Stored so that cancelAnim, isAnimStarted and the next startAnim act on this set.
        this.animatorSet = mAnimatorSet;
        try {
            if (animatorSet!=null) {
                animatorSet.start();
            }
        } catch (Exception e) {
            // A failure in start is logged and reported as false instead of being thrown.
            ZLog.i("ZsFirstLoadingView", " startFirstLoadAnim ;e" + e);
            return false;
        }
        return true;
    }

    //hide loading view
    public void hideLoadingView() {
        // Returns early when already gone, so repeated calls do not reset alpha again.
        if (getVisibility() == GONE) {
            return;
        }
        setVisibility(GONE);
        // Undoes what showLoadingView did: real content back to opaque and the real card's
        // background shown again.
        setCardsAlpha(1);
        setSupportAnimAlpha(1);
        updateRecentAppBg(null, true, false);
        // The list's item animator is switched back only when the zero screen reports its first
        // load as incomplete.
        if (zeroScreenView!=null&&zeroScreenView.isFirstLoadingIncomplete()) {
            zeroScreenView.setCardsRecyclerViewItemAnimator(true);
            ZLog.d("ZsFirstLoadingView", "FirstLoadingAnim -> ZsFirsLoadingView restore:: Anim false");
        }
    }

    /**
     * A fade from 1 to 0 over fadeDuration; startAnim passes the pulse total as the delay.
     */
    private ObjectAnimator createFadeAnimator(View view, long startDelay) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
        fadeAnimator.setDuration(fadeDuration);
        fadeAnimator.setStartDelay(startDelay);
        fadeAnimator.setInterpolator(interpolator);
        return fadeAnimator;
    }

    /**
     * True from start until the set ends or is cancelled; false before any run.
     */
    public boolean isAnimStarted(){
        if (animatorSet!=null) {
            return animatorSet.isStarted();
        }
        return false;
    }

    /**
     * Both callbacks are empty, so callers override only what they need; onFLFinish is skipped for
     * a cancelled run.
     */
    public static abstract class FirstLoadingListener {
        public void onFLStart() {
        }

        public void onFLFinish() {
        }
    }

    public void setZeroScreenView(ZeroScreenView zeroScreenView) {
        this.zeroScreenView = zeroScreenView;
        // The head root view comes from the zero screen here, so zeroScreenView must be non-null;
        // showLoadingView, hideLoadingView and the empty-list fallback in setCardsAlpha rely on
        // it.
        headRootView = zeroScreenView.getScenePreView();
    }

}
