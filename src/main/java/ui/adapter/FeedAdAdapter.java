/*
 * Extends CommonAdapter to splice one native ad item into its data list. attach stores the
 * RecyclerView and starts loadAd. When the ad view reports preBindAd, adLoaded is set and insertAd
 * is posted to the RecyclerView, as it is again whenever scrolling settles idle and after each
 * addData once loaded. insertAd places the item from createAdItem at a slot derived from the last
 * visible grid position, at most once. placeAdInto later moves the ad view into a RelativeLayout
 * container, and destroyAd releases it.
 */
package ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.xlauncher.ads.AdListener;
import com.transsion.theme.DimenRes;
import com.transsion.theme.ad.ThemeNativeAdView;

import java.util.List;

public class FeedAdAdapter<T> extends CommonAdapter<T> {
    protected ThemeNativeAdView adView;
    private String placement;
    private boolean adLoaded = false;
    private boolean adInserted = false;
    private RecyclerView recyclerView;

    /**
     * Returns -1 when there is no RecyclerView or its layout manager is not a GridLayoutManager.
     */
    private int findLastVisibleIndex() {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                return gridLayoutManager.findLastVisibleItemPosition();
            }
        }
        return -1;
    }

    private void loadAd(Context context, String pId) {
        placement = pId;
        // An ad view created earlier is reused instead of being rebuilt.
        if (adView == null) adView = ThemeNativeAdView.newInstance(context, pId);

        if (adView != null) {
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (adLoaded) if (newState == RecyclerView.SCROLL_STATE_IDLE) scheduleInsertAd();
                    }
                });
            }
            adView.iconCornerRadius(context.getResources().getDimensionPixelSize(DimenRes.five_dp))
                    .setListener(new AdListener() {
                        @Override
                        public boolean preBindAd(TAdNativeInfo tAdNativeInfo) {
                            adLoaded = true;
                            scheduleInsertAd();
                            return false;
                        }
                    })
                    .load();
        }
    }

    private void insertAd() {
        // adInserted makes insertion one-shot, and a null parent means the ad view has not yet
        // been placed into a container.
        if (adInserted) return;
        if (adView != null && adView.getParent() == null) {
            if (getData() == null) return;

            int len = getData().size();
            if (len == 0) return;

            int cPos = findLastVisibleIndex();
            // Example: last visible 8 gives an argument of 7. The general placement yields max(10
            // - 1, 6) = 9, and "theme_detail_feeds" yields max(10 - 0, 7) = 10. Without a grid (-1
            // gives -2) they yield 6 and 7.
            int adPos = computeAdPosition(cPos - 1);

            // If the slot is beyond the current data, nothing is inserted; a later addData or idle
            // scroll retries.
            if (adPos < len) {
                T adItem = createAdItem();
                if (adItem != null) {
                    adInserted = true;
                    getData().add(adPos, adItem);
                    // The insertion shifts every later row, so the whole list is refreshed.
                    notifyDataSetChanged();
                }
            }
        }
    }

    private int computeAdPosition(int cPos) {
        return TextUtils.equals("theme_detail_feeds", placement)
                ? Math.max((cPos + 3) - (cPos - 1) % 3, 7)
                : Math.max((cPos + 3) - cPos % 3, 6);
    }

    /**
     * Subclasses override this to build the data item that stands for the ad; the base body throws
     * a NullPointerException.
     */
    protected T createAdItem() {
        throw null;
    }

    public void attach(Context context, RecyclerView recyclerView, String placement) {
        this.recyclerView = recyclerView;
        loadAd(context, placement);
    }

    @Override
    public void addData(List<T> dataList) {
        super.addData(dataList);
        if (adLoaded) scheduleInsertAd();
    }

    public void placeAdInto(View adContainerView) {
        // Acts only on a RelativeLayout that is not already the ad's parent: it clears the
        // container, detaches the ad from any old parent, then adds it with margins.
        if (adView != null && adContainerView != adView.getParent() && adContainerView instanceof RelativeLayout) {
            RelativeLayout adContainer = (RelativeLayout) adContainerView;
            adContainer.removeAllViews();
            ThemeNativeAdView.removeFromParent(adView);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int basicMarginDp = adContainerView.getResources().getDimensionPixelSize(DimenRes.six_dp);
            int hMarginDp = adContainerView.getResources().getDimensionPixelSize(DimenRes.twelve_dp);
            // "wallpaper_detail_feeds" gets the twelve_dp bottom margin; other placements get
            // six_dp.
            int bottomMargin = TextUtils.equals("wallpaper_detail_feeds", placement)
                    ? hMarginDp
                    : basicMarginDp;

            layoutParams.bottomMargin = bottomMargin;
            layoutParams.topMargin = basicMarginDp;
            layoutParams.setMarginStart(hMarginDp);
            layoutParams.setMarginEnd(hMarginDp);

            adContainer.addView(adView, layoutParams);
        }
    }

    /**
     * After this, adView is null, so placeAdInto and insertAd do nothing until loadAd builds a new
     * view.
     */
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Posting runs insertAd after the current layout or scroll pass; before attach sets the
     * RecyclerView this does nothing.
     */
    public void scheduleInsertAd() {
        if (recyclerView != null) {
            recyclerView.post(() -> insertAd());
        }
    }
}
