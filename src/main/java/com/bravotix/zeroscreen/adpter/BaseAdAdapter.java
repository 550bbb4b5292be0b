/*
 * Places mediation ads into a RecyclerView feed at positions chosen from the scroll state, leaving
 * the actual list insertion to subclasses. A "first" ad targets FIRST_POSITION. Later "more" ads
 * go only at or beyond FIRST_POSITION + MORE_INTERVAL, spaced MORE_INTERVAL from the last insert
 * made in the current scroll direction. Placed ads are kept by position, so each slot is filled
 * once. setRecyclerView must be called before scroll-driven inserts can work, because inserts run
 * when scrolling goes idle or when the first ad finishes loading.
 */
package com.bravotix.zeroscreen.adpter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.max.mediation.ads.AdLoadListener;
import com.max.mediation.ads.MediationAdUtil;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.MaxMediationAdBean;

import androidx.collection.SparseArrayCompat;

public abstract class BaseAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BaseAdAdapter: ";

    protected static final String ZS_FEEDS_FIRST = "zs_feeds_1";
    protected static final String ZS_FEEDS_MORE = "zs_feeds_2";
    protected static final String ICON_FEEDS_FIRST = "icon_feeds_1";
    protected static final String ICON_FEEDS_MORE = "icon_feeds_2";

    protected static final String ZS_VIDEO_FIRST = "zs_video_feeds_1";
    protected static final String ZS_VIDEO_MORE = "zs_video_feeds_2";
    protected static final String ICON_VIDEO_FIRST = "icon_video_feeds_1";
    protected static final String ICON_VIDEO_MORE = "icon_video_feeds_2";

    /**
     * Ads already handed to insertWithPosition, keyed by their position; a present key marks the
     * slot as taken, and any entry blocks updatePositionInterval.
     */
    private final SparseArrayCompat<MaxMediationAdBean> ads;
    private RecyclerView recyclerView;
    /**
     * Pending first-slot ad; it is set to null once inserted, because the ads map then holds it.
     */
    private MaxMediationAdBean firstAd;
    private MaxMediationAdBean newAd;
    /**
     * Defaults of 3 and 6 apply until updatePositionInterval reads positive remote values.
     */
    private int FIRST_POSITION = 3;
    private int MORE_INTERVAL = 6;
    /**
     * Anchors of the last "more" insert made while scrolling down and while scrolling up; the
     * spacing of new inserts is measured from these.
     */
    private int downInsertPosition = 0;
    private int upInsertPosition = 0;
    private boolean scrollDown = true;

    public BaseAdAdapter() {
        ads = new SparseArrayCompat<>();
    }

    /**
     * On resume, the currently visible range becomes the anchor pair, so the next ads are spaced
     * from what the user sees; otherwise both anchors go back to 0.
     */
    private void recordInsertPosition(boolean fromResume) {
        if (fromResume) {
            LinearLayoutManager lm = getLinearLayoutManager();
            upInsertPosition = lm != null ? getUpVisiblePosition(lm) : 0;
            downInsertPosition = lm != null ? getDownVisiblePosition(lm) : 0;
        } else {
            downInsertPosition = upInsertPosition = 0;
        }
    }

    private LinearLayoutManager getLinearLayoutManager() {
        if (recyclerView != null) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                return (LinearLayoutManager) lm;
            }
        }
        return null;
    }

    private int getUpVisiblePosition(LinearLayoutManager lm) {
        return lm.findFirstVisibleItemPosition();
    }

    private int getDownVisiblePosition(LinearLayoutManager lm) {
        return lm.findLastVisibleItemPosition();
    }

    /**
     * Runs only when ads.isEmpty() is true; otherwise FIRST_POSITION and MORE_INTERVAL stay at their
     * current values. Example: getAdPosition 2 gives FIRST_POSITION 3, and getAdInterval 5 gives
     * MORE_INTERVAL 6. A negative position or a non-positive interval keeps the old value.
     */
    private void updatePositionInterval() {
        if (!ads.isEmpty()) {
            return;
        }
        int firstIndex = MediationAdUtil.getAdPosition(obtainScene(true));
        MediationAdUtil.log("updatePositionInterval position=" + firstIndex);
        if (firstIndex >= 0) {
            FIRST_POSITION = firstIndex + 1;
        }
        int moreInterval = MediationAdUtil.getAdInterval(obtainScene(false));
        MediationAdUtil.log("updatePositionInterval interval=" + moreInterval);
        if (moreInterval > 0) {
            MORE_INTERVAL = moreInterval + 1;
        }
    }

    public void setRecyclerView(RecyclerView view) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Direction changes only when the sign of dy flips, so dy 0 keeps the last
                // direction.
                if (dy < 0 && scrollDown) {
                    scrollDown = false;
                } else if (dy > 0 && !scrollDown) {
                    scrollDown = true;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Posting moves adapter changes out of the scroll callback, where RecyclerView
                    // does not allow them.
                    recyclerView.post(() -> addAllAdData());
                }
            }

            private void addAllAdData() {
                addAdDataFirst(true);
                addAdDataMore(true);
            }
        });
        recyclerView = view;
    }

    /**
     * With the defaults 3 and 6, an up anchor of 8 still requests the first ad, but 9 or more
     * skips it.
     */
    public void requestFirstAd() {
        updatePositionInterval();
        if (upInsertPosition < FIRST_POSITION + MORE_INTERVAL) {
            requestFirstAdInner();
        }
    }

    private void requestFirstAdInner() {
        if (ads.containsKey(FIRST_POSITION)) {
            return;
        }
        // An existing pending ad is reused; MaxMediationAdBean.of may return null, which aborts
        // the request.
        if (firstAd == null) {
            String scene = obtainScene(true);
            firstAd = MaxMediationAdBean.of(scene, isVideo(scene));
            if (firstAd == null) {
                return;
            }
        }
        if (firstAd.canNotLoadAd()) {
            return;
        }
        MediationAdUtil.log(TAG + "requestFirstAd");
        firstAd.setAdListener(new AdLoadListener() {
            @Override
            public void onLoad() {
                if (recyclerView != null) {
                    // Once loading finishes, insertion is posted to the list's message queue with
                    // now=true.
                    recyclerView.post(() -> addFirstAdData());
                }
            }

            private void addFirstAdData() {
                addAdDataFirst(true);
            }

        });
        firstAd.tryLoadAd();
    }

    /**
     * Destroys only placed ads and resets anchors; pending firstAd and newAd are kept for reuse.
     */
    protected void resetAdData() {
        MediationAdUtil.log(TAG + "resetAdData");
        downInsertPosition = upInsertPosition = 0;
        clearAds();
    }

    public void clearAdData(boolean fromResume) {
        MediationAdUtil.log(TAG + "clearAdData");
        // Positions are recorded before anything is destroyed, while the layout manager still
        // reflects the shown list.
        recordInsertPosition(fromResume);
        clearFirstAd();
        clearNewsAd();
        clearAds();
    }

    private void clearFirstAd() {
        if (firstAd != null) {
            firstAd.destroy();
            firstAd = null;
        }
    }

    private void clearNewsAd() {
        if (newAd != null) {
            newAd.destroy();
            newAd = null;
        }
    }

    /**
     * Each placed ad is destroyed before the map is emptied.
     */
    private void clearAds() {
        int pos = ads.size();
        for (int index = 0; index < pos; index++) {
            MaxMediationAdBean item = ads.valueAt(index);
            if (item != null) {
                item.destroy();
            }
        }
        ads.clear();
    }

    protected void addAdData(boolean insertFirst) {
        if (insertFirst) {
            addAdDataFirst(false);
        } else {
            addAdDataMore(false);
        }
    }

    /**
     * Must return true only if the ad was actually placed; only then is it recorded and its
     * pending field cleared.
     */
    protected abstract boolean insertWithPosition(ArticlesNewBean bean, int position, boolean now);

    protected abstract String obtainScene(boolean first);

    private void addAdDataFirst(boolean now) {
        // Nothing happens without a ready first ad, or when its slot is already filled.
        if (firstAd == null || firstAd.canNotInsertAd() || ads.containsKey(FIRST_POSITION)) {
            return;
        }
        MediationAdUtil.log(TAG + "addAdDataFirst");
        if (insertWithPosition(firstAd, FIRST_POSITION, now)) {
            MediationAdUtil.log(TAG + "addAdDataFirst insert=" + FIRST_POSITION);
            ads.put(FIRST_POSITION, firstAd);
            firstAd = null;
        }
    }

    private void addAdDataMore(boolean now) {
        MediationAdUtil.log(TAG + "addAdDataMore");
        insertWithPosition(now);
    }

    private void insertWithPosition(boolean now) {
        // With no ready ad, another load is started and this pass inserts nothing.
        if (newAd == null || newAd.canNotInsertAd()) {
            requestMoreAd();
            return;
        }
        LinearLayoutManager lm = getLinearLayoutManager();
        if (lm != null) {
            int insertPosition = getInsertPosition(lm);
            // A result of 0 always fails here, because FIRST_POSITION is at least 1 and
            // MORE_INTERVAL at least 2.
            if (insertPosition < FIRST_POSITION + MORE_INTERVAL || ads.containsKey(insertPosition)) {
                return;
            }
            if (insertWithPosition(newAd, insertPosition, now)) {
                MediationAdUtil.log(TAG + "insertWithPosition insert=" + insertPosition);
                setInsertPosition(insertPosition);
                ads.put(insertPosition, newAd);
                newAd = null;
                // The next ad is requested right away, so one can be ready for the next idle
                // scroll.
                requestMoreAd();
            }
        }
    }

    // Returns 0 when no ad should be inserted at the current scroll position.
    private int getInsertPosition(LinearLayoutManager lm) {
        int position = 0;
        int visible = 0;
        if (scrollDown) {
            visible = getDownVisiblePosition(lm) + 1;
            if (visible >= downInsertPosition + MORE_INTERVAL) {
                position = visible;
            }
        } else {
            if (upInsertPosition < FIRST_POSITION + MORE_INTERVAL + MORE_INTERVAL) {
                position = 0;
            } else {
                visible = getUpVisiblePosition(lm) - 1;
                if (visible <= upInsertPosition - MORE_INTERVAL) {
                    position = visible;
                }
            }
        }
        // Scrolling back up into the band just after the first slot (4 to 8 with defaults)
        // re-requests a first ad; when the up anchor is below the threshold, visible stays 0 and
        // no request is made.
        if (!scrollDown && visible < FIRST_POSITION + MORE_INTERVAL && visible > FIRST_POSITION) {
            requestFirstAdInner();
        }
        MediationAdUtil.log(TAG + "getInsertPosition "
                + " scrollDown=" + scrollDown
                + " visible=" + visible
                + " position=" + position
                + " downInsertPosition=" + downInsertPosition
                + " upInsertPosition=" + upInsertPosition
        );
        return position;
    }

    /**
     * Only the anchor for the current scroll direction moves.
     */
    private void setInsertPosition(int insertPosition) {
        if (scrollDown) {
            downInsertPosition = insertPosition;
        } else {
            upInsertPosition = insertPosition;
        }
    }

    private void requestMoreAd() {
        // Unlike the first ad, an existing newAd is loaded again without a canNotLoadAd check.
        if (newAd == null) {
            String scene = obtainScene(false);
            newAd = MaxMediationAdBean.of(scene, isVideo(scene));
            if (newAd == null) {
                return;
            }
        }
        MediationAdUtil.log(TAG + "requestMoreAd");
        newAd.tryLoadAd();
    }

    /**
     * Only the four video scene names count as video; any other scene gives false.
     */
    private boolean isVideo(String scene) {
        switch (scene) {
            case ZS_VIDEO_FIRST:
            case ZS_VIDEO_MORE:
            case ICON_VIDEO_FIRST:
            case ICON_VIDEO_MORE:
                return true;
        }
        return false;
    }

}
