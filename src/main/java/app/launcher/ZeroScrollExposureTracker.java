/*
 * Reports which grid items are on screen. logVisibleItems finds the first and last visible
 * positions and calls reportItemShow for each, and trackScroll attaches a listener that runs it
 * when scrolling stops and on the first scroll callback. firstScroll belongs to the tracker, so
 * one onScrolled report is made for the life of this object, even when several listeners are
 * attached.
 */
package app.launcher;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLog;

import com.transsion.xlauncher.zeroscroll.ZeroScrollAZUpThirdFragment;
import com.transsion.xlauncher.zeroscroll.ZeroScrollObserver;

public class ZeroScrollExposureTracker {

  private static final String tag = "f";
  /**
   * Cleared after the first onScrolled report and shared by every listener this tracker adds.
   */
  private boolean firstScroll = true;

  /**
   * 统计可见条目数
   */
  public void logVisibleItems(final RecyclerView recyclerView, final ZeroScrollObserver observer) {
    if (recyclerView == null) {
      return;
    }
    // Reports only when the view is visible, its ancestors are shown and some part of it is on
    // screen.
    if (recyclerView.getVisibility() == View.VISIBLE
        && recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
      try {
        int[] positions = new int[2];
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers leave both positions at 0, so only item 0 is reported. An empty
        // grid returns -1 for both, so position -1 is passed once.
        if (manager instanceof GridLayoutManager) {
          GridLayoutManager gridManager = (GridLayoutManager) manager;
          positions[0] = gridManager.findFirstVisibleItemPosition();
          positions[1] = gridManager.findLastVisibleItemPosition();
        }
        if (positions.length < 2) {
          return;
        }
        AppLog.info(tag + " 屏幕内可见条目的起始位置：" + positions[0] + "---" + positions[1]);
        // Both ends are inclusive, so positions 3 to 6 report four items. observer is cast to
        // ZeroScrollAZUpThirdFragment; any exception, a failed cast among them, is logged and ends
        // the loop.
        for (int position = positions[0]; position <= positions[1]; position++) {
          if (observer != null) {
            ((ZeroScrollAZUpThirdFragment) observer).reportItemShow(recyclerView, position);
          }
        }
      } catch (Exception ex) {
        AppLog.error(tag + "ViewShowCount getVisibleViews " + ex.getMessage());
      }
    }
  }

  /**
   * 监听对应滚动
   */
  public void trackScroll(final RecyclerView recyclerView, final ZeroScrollObserver observer) {
    if (recyclerView == null) {
      return;
    }
    // The listener is added only if the view is visible right now. Each call adds another
    // listener, so repeated calls produce repeated reports.
    if (recyclerView.getVisibility() == View.VISIBLE) {
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          //不滚动时候，根据屏幕可见数更新可现实ITME
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            AppLog.info(tag + "ViewShowCount onScrollStateChanged getVisibleViews() ");
            logVisibleItems(recyclerView, observer);
          }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          //进入界面，滑动时候，根据屏幕可见数更新可现实ITME
          if (firstScroll) {
            AppLog.info(tag + "ViewShowCount onScrolled getVisibleViews()");
            logVisibleItems(recyclerView, observer);
            // Later scroll steps no longer report, but idle events still do.
            firstScroll = false;
          }
        }
      });
    }
  }
}
