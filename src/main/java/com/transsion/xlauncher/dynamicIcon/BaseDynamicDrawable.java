/*
 * Base class for launcher icons that animate or redraw themselves: it holds the animator, a square
 * copy of the bounds, a size scale, the context and a finish listener that subclasses share.
 * Subclasses supply draw, onWink and createCopy, and usually create the animator in their
 * constructor. stop() and isRunning() work only through the animator field. createBitmap() stops
 * any animation and then renders one frame at the intrinsic size. getPopupInfo() renders the icon
 * once and caches its extracted color.
 */
package com.transsion.xlauncher.dynamicIcon;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.xlauncher.popup.PopupInfoProvider;
import com.transsion.xlauncher.popup.ValueHolder;
import app.systembar.BitmapUtils;

public class BaseDynamicDrawable extends Drawable implements Animatable, PopupInfoProvider {

  /**
   * Subclasses create this; stop() cancels it and isRunning() reads it, so a null animator counts
   * as idle.
   */
  protected Animator animator;
  /**
   * Never null after either constructor; onBoundsChange stores a square version of the given
   * bounds here, and the intrinsic size is read from it.
   */
  protected Rect bounds;
  /**
   * Starts at 1 in both constructors; subclasses set it when bounds change and use it to size
   * theme bitmaps.
   */
  protected float scale;
  protected OnFinishListener finishListener;
  protected Context context;
  /**
   * Read by subclasses in onWink: while it is true, a forced wink does not start an animation.
   */
  public boolean winking = false;
  /** A copy made for the search's result list. */
  public boolean fromSearch;

  private ValueHolder popupInfo;

  public BaseDynamicDrawable() {
    this.animator = null;
    this.bounds = null;
    this.scale = 1f;
    this.finishListener = null;
    this.context = null;
    this.bounds = new Rect();
  }

  /**
   * Copies only the context and a separate Rect of the bounds; the animator, the listener and the
   * scale start fresh.
   */
  protected BaseDynamicDrawable(BaseDynamicDrawable d) {
    this.animator = null;
    this.bounds = null;
    this.scale = 1f;
    this.finishListener = null;
    this.context = null;
    this.context = d.context;
    if (d.bounds != null) {
      this.bounds = new Rect(d.bounds);
    } else {
      this.bounds = new Rect();
    }
  }

  /**
   * Returns the largest square centered in rect. For example, 100x80 at the origin gives minEdge
   * 80 and center (50,40), so the square is (10,0)-(90,80).
   */
  private Rect squareBounds(Rect rect) {
    int minEdge = Math.min(rect.width(), rect.height());
    int xCenter = rect.centerX();
    int yCenter = rect.centerY();
    return new Rect(xCenter - minEdge / 2, yCenter - minEdge / 2, xCenter + minEdge / 2,
        yCenter + minEdge / 2);
  }

  /**
   * Returns 0 while the launcher state or its profile does not exist yet, so the intrinsic size
   * can also be 0.
   */
  private int getDefaultSize() {
    LauncherAppState l = LauncherAppState.getInstanceNoCreate();
    return l != null && l.getProfile() != null ? l.getProfile().defaultIconSize : 0;
  }

  /**
   * The first call renders this drawable to a bitmap and keeps the extracted color; later calls
   * return the cached holder even if the icon has changed since.
   */
  @Override public ValueHolder getPopupInfo() {
    if (popupInfo == null) {
      popupInfo = ValueHolder.of(Utilities.extractIconColor(Utilities.drawableToBitmap(this), 20));
    }
    return popupInfo;
  }

  public void startWithListener(OnFinishListener listener) {
    this.finishListener = listener;
    this.start();
  }

  public void reset() {
  }

  @Override public void draw(Canvas canvas) {
  }

  /**
   * The base returns this same instance, so a caller shares it rather than getting a copy unless a
   * subclass overrides this.
   */
  public BaseDynamicDrawable createCopy(BaseDynamicDrawable d) {
    return this;
  }

  /** The icon can be drawn: it has a context to draw from. */
  public boolean isValid() {
    return context != null;
  }

  public void clearListener() {
    this.finishListener = null;
  }

  public int getIntrinsicHeight() {
    return bounds.height() > 0 ? bounds.height() : getDefaultSize();
  }

  public int getIntrinsicWidth() {
    return bounds.width() > 0 ? bounds.width() : getDefaultSize();
  }

  @Override public int getOpacity() {
    return 0;
  }

  /**
   * oldBitmap must not be null. It is recycled only when scaling produced a different object, so a
   * bitmap returned unchanged stays usable.
   */
  protected final void recycleIfDifferent(Bitmap oldBitmap, Bitmap newBitmap) {
    if (newBitmap != oldBitmap && !oldBitmap.isRecycled()) {
      oldBitmap.recycle();
    }
  }

  public boolean supportsOverlay() {
    return true;
  }

  @Override public boolean isRunning() {
    return (animator != null && animator.isRunning());
  }

  public void onPrepareWink(boolean force) {
  }

  public void onWink(boolean force, boolean started) {
  }

  /**
   * Stops any animation first so the bitmap shows a still frame; returns null while either
   * intrinsic dimension is 0.
   */
  public Bitmap createBitmap() {
    this.stop();
    return (getIntrinsicWidth() > 0 && getIntrinsicHeight() > 0) ? BitmapUtils.drawableToBitmapSized(this, getIntrinsicWidth(),
            getIntrinsicHeight()) : null;
  }

  @Override protected void onBoundsChange(Rect bounds) {
    this.bounds.set(squareBounds(bounds));
  }

  @Override public void setAlpha(int alpha) {

  }

  @Override public void setColorFilter(int color, PorterDuff.Mode mode) {
    super.setColorFilter(color, mode);
  }

  @Override public void setColorFilter(ColorFilter colorFilter) {

  }

  @Override public void start() {
  }

  @Override public void stop() {
    if (this.animator != null) {
      this.animator.cancel();
    }
  }

  public interface OnFinishListener {
    void onFinish(boolean force);
  }
}
