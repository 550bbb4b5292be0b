/*
 * Runs a two-stage fade on a PhoneStateCardView. The Lottie view fades from opaque to transparent
 * over 300 ms. Once 200 ms of that fade have played, Lottie playback is paused and the background
 * view fades in over 250 ms. Both animators are kept in fields so destroy can cancel them. The
 * card hears through onCleanUpAnimEnd when the background fade ends or is cancelled.
 */
package com.bravotix.zeroscreen.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.bravotix.zeroscreen.cards.PhoneStateCardView;
import com.bravotix.zeroscreen.util.ZLog;

public class PhoneStateTransitionAnimation {
  private static final String TAG = "PhoneStateCardView";
  public static final int RAM_BG_VIEW_ANIM_TIME = 250;
  /**
   * Elapsed play time of the Lottie fade at which the background fade starts, so the background
   * runs from about 200 ms to 450 ms and overlaps the last 100 ms of the 300 ms Lottie fade.
   */
  public static final int RAM_BG_VIEW_START_TIME = 200;
  public static final int LOTTIE_VIEW_ANIM_TIME = 300;
  /**
   * Cubic Bezier easing with control points (0.33, 0) and (0.66, 1), shared by both fades.
   */
  public static final Interpolator LOTTIEVIEW_INTERPOLATOR = new PathInterpolator(0.33f, 0, 0.66f, 1);
  private ObjectAnimator mLottieViewAnimation;
  private ObjectAnimator mLottieBackgroundAnimation;

  private PhoneStateCardView mPhoneStateCardView;

  public PhoneStateTransitionAnimation(PhoneStateCardView phoneStateCardView){
    mPhoneStateCardView = phoneStateCardView;
  }

  /**
   * Animates the view's alpha property from startAlpha to endAlpha over duration milliseconds with
   * the given easing; the caller must start it.
   */
  public ObjectAnimator createAlphaAnimation(View view, float startAlpha, float endAlpha, int duration,
    Interpolator interpolator) {
    ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
    animation.setDuration(duration);
    animation.setInterpolator(interpolator);
    return animation;
  }

  /**
   * Cancelling a running background fade still triggers its listener, so the card gets
   * onCleanUpAnimEnd even when the sequence is cut short; both fields are nulled so a later call
   * does nothing.
   */
  public void destroy() {
    if (mLottieViewAnimation != null) {
        if (mLottieViewAnimation.isRunning()) {
             mLottieViewAnimation.cancel();
        }
        mLottieViewAnimation=null;
    }
    if (mLottieBackgroundAnimation != null) {
        if (mLottieBackgroundAnimation.isRunning()) {
             mLottieBackgroundAnimation.cancel();
        }
        mLottieBackgroundAnimation=null;
    }
  }

  /**
   * Fades out the Lottie view and then fades in the background view
   */
  public void startLottieViewAnimation() {
    ZLog.d(TAG,"onAnimationUpdate startLottieViewAnimation");
    // Kept in a local so the update listener below can pause the same view it is fading.
    LottieAnimationView containLottieView = mPhoneStateCardView.getContainLottieView();
    mLottieViewAnimation = createAlphaAnimation(containLottieView, 1f, 0f,
      LOTTIE_VIEW_ANIM_TIME, LOTTIEVIEW_INTERPOLATOR);
    mLottieBackgroundAnimation = createAlphaAnimation(
      mPhoneStateCardView.getContainBackgroundView(), 0f, 1.0f,
      RAM_BG_VIEW_ANIM_TIME, LOTTIEVIEW_INTERPOLATOR);
    // The end of the sequence is tied to the background fade, not the Lottie fade, because the
    // background finishes last.
    mLottieBackgroundAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationCancel(Animator animation) {
        mPhoneStateCardView.onCleanUpAnimEnd();
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        mPhoneStateCardView.onCleanUpAnimEnd();
      }
    });
    mLottieViewAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        long playTime = valueAnimator.getCurrentPlayTime();
        ZLog.d(TAG, "onAnimationUpdate getProgress=" + containLottieView.getProgress());
        // The listener runs on every frame, so this test is true on each frame after 200 ms; the
        // isRunning check keeps the background fade from being restarted while it plays.
        if (playTime >= RAM_BG_VIEW_START_TIME) {
          if (!mLottieBackgroundAnimation.isRunning()) {
            containLottieView.pauseAnimation();
            mLottieBackgroundAnimation.start();
          }
        }
      }
    });
    mLottieViewAnimation.start();
  }
}
