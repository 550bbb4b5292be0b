/*
 * Game variant of the grid all-apps container. It supplies AllAppsGameGridAdapter as its adapter.
 * After the base handling of a more-games click, it resets the zero-scroll view's follow-hands
 * animation state and hides the zero-scroll controller.
 */
package com.android.launcher3.allappsgame;

import android.content.Context;
import android.util.AttributeSet;

import com.transsion.xlauncher.zeroscroll.IZeroScroll;
import com.transsion.xlauncher.zeroscroll.ZeroScrollView;

public class AllAppsGameContainerView extends BaseGridAllAppsContainerView {

    public AllAppsGameContainerView(Context context) {
        // Passes a null attribute set straight to the base two-argument constructor instead of
        // going through this class's three-argument chain.
        super(context, null);
    }

    public AllAppsGameContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsGameContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMoreGamesClicked() {
        super.onMoreGamesClicked();
        ZeroScrollView zso = (ZeroScrollView) getZeroScrollView();
        if (zso != null) {
            zso.restoreFollowHandsAnimRelatedViewsState();
            IZeroScroll controller = zeroScrollController;
            if (controller != null) {
                controller.setVisibleForScroll(false);
            }
        }
    }

    @Override
    protected AllAppsGameAdapter createAdapter() {
        return new AllAppsGameGridAdapter(getLauncher(), getList(),
                this, getLauncher(), this);
    }
}
