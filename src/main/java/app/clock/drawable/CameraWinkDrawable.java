/*
 * Draws a themed icon as two bitmap layers: the background as it is, and above it a foreground
 * that is rotated, scaled about the centre and faded by rotation, winkScale and overlayAlpha. A
 * 1300 ms int animator running from 0 to 1300 drives the wink through listeners that are handed
 * this drawable. update starts that animator, and prepare cancels it and restores the hidden
 * starting state.
 */
package app.clock.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class CameraWinkDrawable extends AnimatedIconDrawable {
    private Drawable foregroundDrawable = null;
    private Drawable backgroundDrawable = null;
    int rotation = 0;
    int overlayAlpha = 0;
    float winkScale = 0.0F;

    @Override
    public void prepare() {
        // Only a running animation is cancelled; the reset puts alpha and scale back to 0, which
        // hides the foreground entirely.
        if (animator != null && this.isRunning()) {
            animator.cancel();
            rotation = 0;
            overlayAlpha = 0;
            winkScale = 0.0F;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 画背景
        backgroundDrawable.draw(canvas);
        // 画前景
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        // Translating to the centre, scaling and translating back scales the foreground about the
        // icon centre after rotating it there; at scale 0 it collapses to a point.
        canvas.translate(bounds.width() / 2, bounds.height() / 2);
        canvas.scale(winkScale, winkScale);
        canvas.translate(-bounds.width() / 2, -bounds.height() / 2);
        foregroundDrawable.setAlpha(overlayAlpha);
        foregroundDrawable.draw(canvas);
        canvas.restore();
    }

    //加入动画
    @Override
    public void update(boolean useAnim, boolean fromTimeJob) {
        // Nothing starts without camera wink support in the theme, when animation is skipped or
        // not wanted, or while a run is already in progress.
        if (!XThemeAgent.getInstance().hasCameraWinkSupport(context)) {
            return;
        }
        if (skipAnimation || !useAnim || animator == null || this.isRunning()) {
            return;
        }

        animator.start();
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        backgroundDrawable.setBounds(this.bounds);
        foregroundDrawable.setBounds(this.bounds);
    }

    public CameraWinkDrawable(Context context) {
        this.context = context;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{0, 1300});
        valueAnimator.setDuration(1300L);
        valueAnimator.addUpdateListener(new HandUpdateListener(this));
        valueAnimator.addListener(new HandResetListener(this));
        animator = valueAnimator;

        backgroundDrawable = new BitmapDrawable(this.context.getResources(), XThemeAgent.getInstance().getIconByFlag(49));
        foregroundDrawable = new BitmapDrawable(this.context.getResources(), XThemeAgent.getInstance().getIconByFlag(50));
    }
}
