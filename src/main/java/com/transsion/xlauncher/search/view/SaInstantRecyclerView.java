/*
 * RecyclerView that turns horizontal drags into page snaps. onScrolled keeps the total scrolled x
 * offset. On release, a drag past the threshold moves currentPage by one step, then smoothScrollBy
 * closes the gap between that page's offset and the current offset and tells the PagerIndicator.
 * configure must run first to set the page count, step and layout direction.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SaInstantRecyclerView extends RecyclerView {

  private float touchDownX = 0f;
  private float touchDeltaX = 0f;
  private float scrolledDistance = 0f;
  private int swipeThreshold;
  private int direction;
  private int pageStep;
  private int pageCount = 0;
  private int currentPage = 0;
  private PagerIndicator indicator;

  public SaInstantRecyclerView(Context context) {
    super(context);
  }

  public SaInstantRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SaInstantRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void configure(int pageCount, int pageStep) {
    this.pageCount = pageCount;
    // Drags of 30px or less leave the page unchanged on release. direction is +1 for left-to-right
    // and -1 otherwise, so offsets and swipe signs flip in RTL.
    this.swipeThreshold = 30;
    this.pageStep = pageStep;
    this.direction = getLayoutDirection() == LAYOUT_DIRECTION_LTR ? 1 : -1;
  }

  @Override
  public void onScrolled(int dx, int dy) {
    scrolledDistance += dx;
    super.onScrolled(dx, dy);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = e.getX();
        break;
      case MotionEvent.ACTION_MOVE:
        // With pageCount 0, as SaInstantAppView configures it, currentPage starts equal to
        // pageCount, so drags toward smaller x are consumed here.
        if (currentPage == pageCount && touchDownX - e.getX() > 0) return true;
        if (touchDownX == 0) {
          touchDownX = e.getX();
        }
        break;
      case MotionEvent.ACTION_UP:
        touchDeltaX = e.getX() - touchDownX;
        if (Math.abs(touchDeltaX) > swipeThreshold) {
          if (touchDeltaX * direction > 0) {
            currentPage = currentPage == 0 ? 0 : currentPage - 1;
          } else {
            currentPage = currentPage == pageCount - 1 ? pageCount - 1 : currentPage + 1;
          }
        }
        // Zero means no down point is recorded, so the next move without a down adopts its own x.
        touchDownX = 0;
        if (pageCount > 1) {
          // A page spans five items, so the target offset is currentPage * pageStep * 5 *
          // direction. For example, page 2, step 204, LTR and 500 already scrolled give a scroll
          // of 2040 - 500 = 1540px. indicator must be set beforehand because it is used without a
          // check.
          smoothScrollBy((int) (currentPage * pageStep * 5 * direction - scrolledDistance), 0);
          indicator.setIndex(currentPage);
        }
        return true;
      default:
        break;
    }
    return super.onTouchEvent(e);
  }

  public void setIndicator(PagerIndicator indicator) {
    this.indicator = indicator;
  }
}
