/*
 * Applies each unlock-animation frame to the views UnlockManager recorded: a ring-delayed spring
 * scale about the screen center, a shared fade-in alpha, and a rising alpha on the mask view.
 */
package app.unlock;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.SystemTrace;

class UnlockUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final UnlockManager outer;

    float totalDistance;
    float alpha;
    float fadeDistance;

    UnlockUpdateListener(UnlockManager owner) {
        outer = owner;
        this.alpha = 0f;
        // Frame progress is mapped onto the spring duration, so distances and ring delays share
        // its units.
        this.totalDistance = outer.springBuilder.getDuration();
        this.fadeDistance = this.totalDistance - 50f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        SystemTrace.beginTrace("UnlockManager#onAnimationUpdate");
        float progress = animation.getAnimatedFraction();
        float maxDistance = outer.maxRadius;
        float distance = progress * totalDistance;
        for (int i = 0; i < outer.views.size(); i++) {
            View view = outer.views.get(i);
            if (view != null) {
                float scale = outer.computeScale(distance, 15 * outer.cellPositions[i][2], totalDistance);
                // The pivot sits at the screen center relative to the view; a 100-wide view
                // centered at x 140 on a 1080-wide screen gets pivotX 50 + 400 = 450.
                view.setPivotX(view.getWidth() / 2 + (outer.launcherWidth / 2 - outer.cellPositions[i][0]));
                view.setPivotY(view.getHeight() / 2 + (outer.launcherHeight / 2 - outer.cellPositions[i][1]));
                view.setScaleX(scale);
                view.setScaleY(scale);
                // Alpha depends only on distance, so all views fade in together over the first
                // 200, then hold at 0.99.
                if (distance <= 200f) {
                    float p = distance / 200f;
                    alpha = Interpolators.FADE_IN.getInterpolation(p);
                } else {
                    alpha = 0.99f;
                }

                if (view.getAlpha() != alpha) {
                    view.setAlpha(alpha);
                }
            }
        }

        float maskAlpha;
        float ss = distance - 50f;
        if (ss <= 0) {
            maskAlpha = 0.01f;
        } else {
            // With duration 550, distance 300 gives 250 / 500 = 0.5, reaching 1 at the end.
            maskAlpha = ss / fadeDistance;
            if (maskAlpha <= 0.01f) {
                maskAlpha = 0.01f;
            }
        }

        if (null != outer.maskView) {
            if (outer.maskView.getAlpha() != maskAlpha) {
                outer.maskView.setAlpha(maskAlpha);
            }
        }

        SystemTrace.endNativeTrace();
    }
}
