/*
 * Contract for binding an activity, adding and removing a fragment in a chosen container, setting
 * progress, going back to all apps, holding a FollowHandsHelper and listeners, and toggling
 * scrolling.
 */
package com.transsion.xlauncher.zeroscroll;

import android.app.Activity;

public interface ZeroScrollController {

    void setProgress(float progress);

    void addFragment(Activity activity, int whichContainer);

    void bindActivity(Activity activity);

    boolean back2AllApps(boolean anim);

    void setFollowHandsHelper(FollowHandsHelper helper);

    FollowHandsHelper getFollowHandsHelper();

    void setDestroyListener(AZUpDestroyListener destroyListener);

    void removeFragment();

    void setZeroScrollListener(ZeroScrollListener zeroScrollListener);

    void setScrollEnabled(boolean scrollEnabled);
}
