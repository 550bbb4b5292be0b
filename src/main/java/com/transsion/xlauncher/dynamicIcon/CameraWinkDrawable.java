/*
 * Draws a camera icon as a fixed back image with an overlay image on top; during a wink the
 * overlay turns, fades in and out, and grows then shrinks. One 1300-step animator updates
 * rotation, alpha and overlayScale, and draw() applies them around the center of the icon. onWink
 * starts the animator only when it is forced and allowed, and reset() cancels it.
 */
package com.transsion.xlauncher.dynamicIcon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.transsion.uiengine.theme.plugin.XThemeAgent;

public class CameraWinkDrawable extends BaseDynamicDrawable {

  private Drawable overlayDrawable = null;
  private Drawable backDrawable = null;
  /**
   * Per-frame animation state. All three fields are 0 at rest, so the overlay is drawn at scale 0
   * with alpha 0 and is not visible.
   */
  private int rotation = 0;
  private int alpha = 0;
  private float overlayScale = 0.0f;

  public CameraWinkDrawable(Context context) {
    this.context = context;
    this.animator = this.createAnimator();
    backDrawable = new BitmapDrawable(this.context.getResources(), XThemeAgent.getInstance().getIconByFlag(0x31));
    overlayDrawable = new BitmapDrawable(this.context.getResources(), XThemeAgent.getInstance().getIconByFlag(0x32));
  }

  /**
   * Animates a value from 0 to 1300 over 1300 ms. Rotation reaches 270 degrees, for example 135 at
   * 650. Alpha rises over 0-420 (127 at 210) and falls over 1050-1300 (127 at 1175). The scale
   * grows from 1.1 to about 1.2 at 756 and then returns to 1.1 at 1300.
   */
  private Animator createAnimator() {
    ValueAnimator animator = ValueAnimator.ofInt(0, 1300);
    animator.setDuration(1300);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        CameraWinkDrawable.this.rotation = (value * 270) / 1300;
        if (value < 420) {
          CameraWinkDrawable.this.alpha = (value * 255) / 420;
        } else if (value >= 1050) {
          CameraWinkDrawable.this.alpha = ((1300 - value) * 255) / 250;
        }
        if (value < 756) {
          // For example, a value of 378 gives a scale of about 1.15.
          CameraWinkDrawable.this.overlayScale = ((value * 0.100000024f) / 756.0f) + 1.1f;
        } else {
          CameraWinkDrawable.this.overlayScale = 1.2f - (((value - 756) * 0.100000024f) / 544.0f);
        }
        CameraWinkDrawable.this.invalidateSelf();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        CameraWinkDrawable.this.rotation = 0;
        CameraWinkDrawable.this.alpha = 0;
        CameraWinkDrawable.this.overlayScale = 0.0f;
      }

      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        CameraWinkDrawable.this.rotation = 0;
        CameraWinkDrawable.this.alpha = 0;
        CameraWinkDrawable.this.overlayScale = 0.0f;
      }
    });
    return animator;
  }

  public void reset() {
    if (this.animator != null && this.isRunning()) {
      this.animator.cancel();
      this.rotation = 0;
      this.alpha = 0;
      this.overlayScale = 0.0f;
      this.invalidateSelf();
    }
  }

  /**
   * The back image is drawn untransformed. The overlay is rotated about the center and scaled
   * about the center by moving the origin there and back, and the canvas state is restored so
   * later drawing is unaffected.
   */
  @Override public void draw(Canvas canvas) {
    backDrawable.draw(canvas);

    canvas.save();
    canvas.rotate(this.rotation, bounds.centerX(), bounds.centerY());
    canvas.translate(bounds.width() / 2, bounds.height() / 2);
    canvas.scale(this.overlayScale, this.overlayScale);
    canvas.translate(-bounds.width() / 2, -bounds.height() / 2);
    overlayDrawable.setAlpha(alpha);
    overlayDrawable.draw(canvas);
    canvas.restore();
  }

  @Override public boolean supportsOverlay() {
    return false;
  }

  /**
   * Plays only when the theme supports it, force is true, winking is false and no animation is
   * running; unforced calls never animate.
   */
  @Override public void onWink(boolean force, boolean status) {
    if (!XThemeAgent.getInstance().hasCameraWinkSupport(context)) {
      return;
    }
    if (winking || !force || animator == null || isRunning()) {
      return;
    }
    animator.start();
  }

  /**
   * Both images follow the squared bounds, not the raw ones.
   */
  @Override protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);

    backDrawable.setBounds(this.bounds);
    overlayDrawable.setBounds(this.bounds);
  }
}
