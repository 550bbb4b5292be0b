package com.android.launcher3;

import android.view.View;

import com.android.launcher3.allapps.FollowHandsHelper;
import com.transsion.xlauncher.picture.PictureTopBar;

import java.util.Optional;

/**
 * A container that shows the picture top bar above its content, and moves with the swipe that
 * opens it.
 */
public interface PictureTopBarHost {

    PictureTopBar getPictureTopBar();

    default Optional<PictureTopBar> getPictureTopBarOptional() {
        return Optional.ofNullable(getPictureTopBar());
    }

    View getView();

    View getContentView();

    FollowHandsHelper getFollowHandsHelper();

    FollowHandsHelper.FollowHandsMovingData getFollowHandsMovingData();

    default void clearFollowHandsMovingData() {
        FollowHandsHelper.FollowHandsMovingData data = getFollowHandsMovingData();
        if (data != null) {
            data.reset();
        }
    }

    void removeFragment();

    default void resetSearchBar() {
    }

    default boolean isBackAZFromDiscovery() {
        return false;
    }
}
