/*
 * Draws one wrapped drawable repeated across its bounds, scaled so that the drawable's intrinsic
 * height fills the drawing height. With the default tile count of -1, copies are laid side by side
 * at intrinsic width until the width is covered. With a count set, the width is split into that
 * many equal cells and one copy is centred in each. The base drawable's alpha and colour filter
 * are applied to the wrapped drawable before every draw.
 */
package com.bravotix.zeroscreen.view.ratingbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class TileDrawable extends BaseDrawable {

  private Drawable mDrawable;
  /**
   * A negative value means repeat until the width is filled; zero draws nothing.
   */
  private int mTileCount = -1;

  public TileDrawable(Drawable drawable) {
    mDrawable = drawable;
  }

  @SuppressWarnings("unused")
  public Drawable getDrawable() {
    return mDrawable;
  }

  @SuppressWarnings("unused")
  public int getTileCount() {
    return mTileCount;
  }

  /**
   * Swaps in the mutated wrapped drawable, so the alpha and filter set in onDraw don't change
   * other users of the same drawable state.
   */
  @Override public Drawable mutate() {
    mDrawable = mDrawable.mutate();
    return this;
  }

  @Override protected void onDraw(Canvas canvas, int width, int height) {
    mDrawable.setAlpha(mAlpha);
    final ColorFilter colorFilter = getColorFilterForDrawing();
    if (colorFilter != null) {
      mDrawable.setColorFilter(colorFilter);
    }

    // Example: height 60, intrinsic 20×20, width 300 gives scale 3 and scaledWidth 100; bounds
    // below are in unscaled drawable units.
    final int drawableHeight = mDrawable.getIntrinsicHeight();
    final float scale = (float)height / (float)drawableHeight;
    canvas.scale(scale, scale);
    final float scaledWidth = (float)width / scale;

    if (mTileCount < 0) {
      final int drawableWidth = mDrawable.getIntrinsicWidth();

      // In the example, x = 0, 20 … 80 gives five copies; if the width isn't a multiple, the last
      // copy runs past the right edge.
      for (int x = 0; x < scaledWidth; x += drawableWidth) {
        mDrawable.setBounds(x, 0, x + drawableWidth, drawableHeight);
        mDrawable.draw(canvas);
      }
    } else {
      final float tileWidth = scaledWidth / (float)mTileCount;

      for (int i = 0; i < mTileCount; ++i) {
        final int drawableWidth = mDrawable.getIntrinsicWidth();
        // With count 4 in the example, tileWidth is 25, so the first copy is centred at 12.5 and
        // gets bounds round(2.5)=3 to round(22.5)=23.
        final float center = tileWidth * (i + 0.5f);
        final float l = center - drawableWidth / 2.0f;
        final float r = center + drawableWidth / 2.0f;
        mDrawable.setBounds(Math.round(l), 0, Math.round(r), drawableHeight);
        mDrawable.draw(canvas);
      }
    }
  }

  @SuppressWarnings("unused")
  public void setTileCount(int count) {
    mTileCount = count;
    invalidateSelf();
  }
}
