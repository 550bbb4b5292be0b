/*
 * Adapter that configures its RecyclerView and handles subscribe and unsubscribe events by
 * updating its card list.
 */
package com.bravotix.zeroscreen.activity.subscribe;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.util.ZLog;

import app.teltevex.LayoutAwareItemAnimator;

public class SubscribedAdapter extends BaseSubscribedAdapter {
    private static final String TAG = "SubscribedAdapter";

    /**
     * Binds itself as the RecyclerView's adapter and sets up item animation, touch handling, the
     * activity and the listener in one step.
     */
    public SubscribedAdapter(RecyclerView recyclerView, Activity activity) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(this);
        recyclerView.setItemAnimator(new LayoutAwareItemAnimator(true));
        bindItemTouchHelper(recyclerView);
        setActivity(activity);
        setSubscribeListener();
    }

    public void resetTitleRedDot() {
        for (int i = 0; i < getCardInfoList().size(); i++) {
            SubscribeInfoBean info = getCardInfoList().get(i);
            // Each card showing a red dot is cleared and redrawn. With a header view, list index 2
            // maps to adapter position 3.
            if (info.showRedDot()) {
                info.resetRedDot();
                int pos;
                if (getHeaderView() == null) {
                    pos = i;
                } else {
                    pos = i + 1;
                }
                notifyItemChanged(pos);
                ZLog.d(TAG, "resetTitleRedDot : " + info.cardTitle + "; pos=" + pos);
            }
        }
    }

    /**
     * Both callbacks set the state and report before adding, so the report sees the list without
     * the item. Unsubscribed cards go to the end; subscribed ones go to the given index.
     */
    public void setSubscribeListener() {
        setSubscribeListener(new SubscribeListener() {
            @Override
            public void onUnsubscribed(SubscribeInfoBean item) {
                getCardInfoList().size();
                item.setSubscribeState(2);
                LauncherPreExposure.reportOnCardSubscribeChange(item, getCardInfoList());
                getCardInfoList().add(item);
            }

            @Override
            public void onSubscribed(SubscribeInfoBean item, int index) {
                item.setSubscribeState(3);
                LauncherPreExposure.reportOnCardSubscribeChange(item, getCardInfoList());
                getCardInfoList().add(index, item);
            }
        });
    }
}
