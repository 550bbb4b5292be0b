package com.transsion.xlauncher.zeroscroll;

import android.app.Activity;
import android.view.View;

/**
 * A page that slides in over the app list (the AZ-up pages). The host attaches it to its activity
 * and container, passes scroll offsets on, and is told how the page's ZeroScrollView moves. The
 * page reports to its ZeroScrollView as that view's ZeroScrollListener.
 */
public interface IZeroScroll extends ZeroScrollListener {

    void initZeroScroll(Activity activity, int containerId);

    /** Adds the page to the activity's container. */
    void onActivityAttached(Activity activity);

    void addPageListener(ZeroScrollPageListener listener);

    void setZeroScrollListener(IZeroScroll listener);

    FollowHandsHelper getFollowHandsHelper();

    void attachFollowHands(FollowHandsHelper helper);

    View getZeroScrollView();

    /** Settles the page shown (true) or hidden. */
    void setVisibleForScroll(boolean visible);

    void setScrollOffset(float offset);

    /** Hides a shown page; false when it was hidden already. */
    boolean handleBack(boolean immediate);

    /** Removes the page from its activity. */
    void resetScroll();

    void onScrollSettled(boolean hidden);

    boolean isScrollable();

    /** The page moved by delta; some pages name this setScrollDelta. */
    default void onScrollDelta(float delta) {
        setScrollDelta(delta);
    }

    default void setScrollDelta(float delta) {
    }

    @Override
    default void onZeroScrolling(float progress) {
        onScrollDelta(progress);
    }

    /** The view rests fully down, that is hidden, or at the top. */
    @Override
    default void onZeroScrollEnd(boolean isToFull) {
        onScrollSettled(isToFull);
    }

    @Override
    default boolean isScrollBottom() {
        return isScrollable();
    }
}
