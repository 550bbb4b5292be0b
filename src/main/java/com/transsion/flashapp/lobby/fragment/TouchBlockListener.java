/*
 * Consumes touches that reach the list while FlashAppListFragment.refreshing is true, so the
 * RecyclerView does not act on them itself during a swipe refresh. Otherwise it returns false and
 * normal handling goes on.
 */
package com.transsion.flashapp.lobby.fragment;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final FlashAppListFragment fragment;

    TouchBlockListener(FlashAppListFragment flashAppListFragment) {
        fragment = flashAppListFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.refreshing) {
            return true;
        } else {
            return false;
        }
    }
}
