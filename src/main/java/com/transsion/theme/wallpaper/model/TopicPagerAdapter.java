/*
 * ViewPager adapter that shows a caller-supplied list of page views and maps each page position to
 * a topic in a SparseArray keyed by that position. setPages and setTopics must be given matching
 * positions, because a click on page N launches the topic detail screen for the topic stored under
 * key N. Ad pages are excluded from click handling. notifyDataSetChanged arms a countdown that
 * makes getItemPosition report every live page as gone, which forces the pager to rebuild all of
 * them.
 */
package com.transsion.theme.wallpaper.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.transsion.theme.StringRes;
import com.transsion.theme.ad.ThemeNativeAdView;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.m.ThemeInfo;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.analytics.WallpaperStats;
import com.transsion.theme.wallpaper.view.WallpaperTopicDetailActivity;

import java.util.ArrayList;

public class TopicPagerAdapter extends PagerAdapter {

    /**
     * Keyed by page position. setTopics replaces the array reference rather than copying its
     * entries.
     */
    private SparseArray<WallpaperItem> topics = new SparseArray();
    private Context context;
    /**
     * Holds its own list, filled by setPages, so later edits to the caller's list do not change
     * getCount.
     */
    private ArrayList<View> pages = new ArrayList();
    private TopicClickListener clickListener;

    // count to refresh all page
    private int pendingRefreshCount = 0;

    public TopicPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the version number of the topic's cover info as the topic id. Any exception along
     * the way yields -1, for example a missing key that makes topics.get return null.
     */
    public int getTopicId(int pos) {
        int topicId = -1;
        try {
            WallpaperItem wallpaperItem = topics.get(pos);
            ThemeInfo themeInfo = wallpaperItem.getCoverInfo();
            topicId = themeInfo.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topicId;
    }

    /**
     * Clears and refills the list rather than replacing it, so the adapter keeps ownership of the
     * list instance it counts.
     */
    public void setPages(ArrayList<View> pages) {
        if (!this.pages.isEmpty()) {
            this.pages.clear();
        }

        this.pages.addAll(pages);
    }

    /**
     * Legacy View overload. It drops the page's touch and click listeners before detaching it, and
     * it casts the container to ViewPager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        if ((object instanceof View)) {
            View v = (View) object;
            if (v != null) {
                v.setOnTouchListener(null);
                v.setOnClickListener(null);
                ((ViewPager) container).removeView(v);
            }
        }
    }

    /**
     * PagerAdapter's ViewGroup overload forwards to the View overload above, so the super call
     * also strips the page's listeners after it has been removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        super.destroyItem(container, position, object);
    }

    public void setTopics(SparseArray<WallpaperItem> topics) {
        this.topics = topics;
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged sets the count to N, the next N calls return POSITION_NONE so
        // every live page is destroyed and re-instantiated. For example, with 3 pages the first 3
        // queries return NONE and the 4th falls back to super.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // Failures are swallowed, such as addView on a page that already has a parent. In that
        // case the tag and listener steps are skipped, and the return line can still throw if pos
        // is out of range.
        try {
            container.addView(pages.get(pos));

            // we add tag for every page which is an thumbnail. But native page does not add tag.
            View page = pages.get(pos);
            if (!(page instanceof ThemeNativeAdView)) {
                // The tag stores the position as an Integer, which TopicClickListener.onClick
                // unboxes to find the topic. Ad pages get no tag and no click listener.
                page.setTag(pos);
                // A single listener is created lazily and shared by all pages.
                if (clickListener == null) {
                    clickListener = new TopicClickListener();
                }
                page.setOnClickListener(clickListener);
            }
        } catch (Exception localException) {
        }

        return pages.get(pos);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is captured before super runs, so the getItemPosition calls made during the
        // refresh see the countdown.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    public class TopicClickListener implements View.OnClickListener {

        public TopicClickListener() {

        }

        @Override
        public void onClick(View v) {
            // The loop visits i from 0 to size-1 and acts only when i equals the tag, reading by
            // key with get(i). With keys {0,1,2}, tapping page 1 opens topic 1. A tag of 5 with
            // only 3 entries never matches, so nothing happens.
            int pos = (Integer) v.getTag();

            for (int i = 0; i < topics.size(); i++) {
                WallpaperItem wallpaperItem = topics.get(i);
                if (i != pos) continue;
                // When offline, only a toast is shown and nothing is launched.
                if (!EnvironmentUtil.isNetworkConnected(context)) {
                    ToastUtils.showMessageResId(StringRes.text_no_network);
                } else {
                    ThemeInfo themeInfo = wallpaperItem.getCoverInfo();
                    String topicName = themeInfo.getName();
                    String topicUrl = themeInfo.getUrl();
                    int topicId = themeInfo.getVersion();
                    Intent intent = new Intent(context, WallpaperTopicDetailActivity.class);
                    intent.putExtra("topicName", topicName);
                    intent.putExtra("topicUrl", topicUrl);
                    intent.putExtra("topicId", topicId);
                    // From an Activity, the comeFrom extra of that activity's own launch intent is
                    // forwarded. The detail screen then starts for result with request code 1012,
                    // the same code WallpaperRankAdapter uses.
                    if (context instanceof Activity) {
                        Intent parentIntent = ((Activity) context).getIntent();
                        String comeFrom = parentIntent.getStringExtra("comeFrom");
                        if (!TextUtils.isEmpty(comeFrom)) {
                            intent.putExtra("comeFrom", comeFrom);
                        }
                        ((Activity) context).startActivityForResult(intent, 1012);
                    } else {
                        context.startActivity(intent);
                    }

                    //statistics
                    WallpaperStats.trackBannerClick(topicId, i);
                }

                // Stops the loop once the matching position has been handled.
                break;
            }
        }
    }
}
