/*
 * Spring RecyclerView that closes the search screen when the user touches an idle list.
 * dispatchTouchEvent resets tracking on each down and then lets super route the event.
 * onTouchEvent is reached only if the event gets to this view itself; it records that the list was
 * touched and whether scrolling was idle. A first move upward, or a tap that never moved when
 * hiding the keyboard returns false, then finishes a hosting CustomerSearchActivity unless a
 * permission request is flagged.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.transsion.xlauncher.library.springview.SpringRecyclerView;
import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.search.InputMethodHelper;

public class SaRecyclerView extends SpringRecyclerView {

  private boolean hasTouched;
  private boolean isScrollIdle = false;
  protected Context context;
  protected InputMethodManager inputMethodManager;

  private boolean isTouchDown;
  private boolean movingUp;
  private int downY;

  private boolean isLoadData;
  private boolean permissionRequested;

  public boolean getIsLoadData() {
    return isLoadData;
  }

  public void setIsLoadData(boolean isLoadData) {
    this.isLoadData = isLoadData;
  }

  /**
   * While true, neither the tap path nor the upward-swipe path closes the host.
   */
  public void setRequestPermission(boolean requested) {
    permissionRequested = requested;
  }

  public SaRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SaRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    inputMethodManager =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isTouchDown = true;
        hasTouched = false;
        isScrollIdle = false;
        movingUp = false;
        downY = (int) ev.getY();
        break;
      case MotionEvent.ACTION_UP:
        boolean isDone = InputMethodHelper.hideSoftInput(inputMethodManager, this.getWindowToken());
        if (!isDone && isTouchDown && hasTouched && isScrollIdle && !permissionRequested) {
          try {
            if (context instanceof CustomerSearchActivity) {
              ((CustomerSearchActivity) context).finish();
            }
          } catch (Exception ignored) {
          }
          // Consumes the release so super never sees it once the host is finishing.
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        int y = (int) ev.getY();
        // The first move with any vertical change fixes the direction. isTouchDown drops at that
        // point, so later moves cannot flip movingUp and the release no longer counts as a tap.
        int distanceY = Math.abs(downY - y);
        if (distanceY > 0 && isTouchDown) {
          isTouchDown = false;
          movingUp = downY > y;
        }
        if (movingUp && hasTouched && isScrollIdle && !permissionRequested) {
          InputMethodHelper.hideSoftInput(inputMethodManager, this.getWindowToken());
          try {
            if (context instanceof CustomerSearchActivity) {
              ((CustomerSearchActivity) context).finish();
            }
          } catch (Exception ignored) {
          }
          return true;
        }
        break;
      default:
        break;
    }
    // An IndexOutOfBoundsException from the parent's dispatch is swallowed and the event is
    // reported as handled.
    try {
      return super.dispatchTouchEvent(ev);
    } catch (IndexOutOfBoundsException e) {
      return true;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (e.getAction() == MotionEvent.ACTION_DOWN) {
      isScrollIdle = getScrollState() == SCROLL_STATE_IDLE;
      hasTouched = true;
    }
    return super.onTouchEvent(e);
  }
}
