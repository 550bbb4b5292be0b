/*
 * Backs a ViewPager with a ready-made list of page views, each taking pageWidth of the pager's
 * width. setViews fills the list and instantiateItem attaches a page. Depending on pageType,
 * instantiateItem also wires a listener that either finishes the activity on a tap or opens the
 * tapped topic, and destroyItem detaches the page again. notifyDataSetChanged and getItemPosition
 * share refreshCount so that pages get rebuilt after a data change, and release tears everything
 * down.
 */
package com.transsion.theme.theme.model;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.transsion.theme.StringRes;
import com.transsion.theme.ad.ThemeNativeAdView;
import com.transsion.theme.banner.analytics.BannerAnalytics;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.bean.TopicBean;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pager adapter for a view list.
 */
public class ThemeTopicPagerAdapter extends PagerAdapter {
    private Context context;
    // The width of a page in the viewPager. the value is between 0 and 1
    private float pageWidth;
    private Activity activity;
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<OnlineTheme> items = new ArrayList<>();
    /**
     * Topic data keyed by page position. getTopicId and the topic click handler look entries up by
     * that key.
     */
    private SparseArray<ThemeInfo> topics = new SparseArray<>();
    ItemClickListener itemClickListener;
    CloseTouchListener touchListener;
    TopicClickListener clickListener;
    /**
     * Stays -1 until setPageType is called. While it is -1, pages get no tag and no listener.
     */
    private int pageType = -1;

    /**
     * Counts how many more getItemPosition calls still answer POSITION_NONE after a data change.
     */
    private int refreshCount = 0;


    /**
     * Constructor of the ViewPagerAdapter
     *
     * @param pageWidth The width of a page in the viewPager. the value is between 0 and 1.
     */
    public ThemeTopicPagerAdapter(Context context, float pageWidth) {
        this.context = context;
        this.pageWidth = pageWidth;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            if (view != null) {
                // Clears the listeners instantiateItem attached, so a removed page no longer holds
                // them, then detaches the page from the pager.
                view.setOnTouchListener(null);
                view.setOnClickListener(null);
                ((ViewPager) container).removeView(view);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (DebugConfig.enabled) Log.d("ThemePagerAdapter", "destroyItem position=" + position);
        container.removeView((View) object);
        // PagerAdapter's version of this method forwards to the View overload above, which also
        // clears the page's touch and click listeners.
        super.destroyItem(container, position, object);
    }

    /**
     * Drops the three listeners, detaches every page from its parent and empties the view list,
     * leaving views null so getCount answers 0. The parent's removeAllViews takes all of that
     * parent's children, not only this page.
     */
    public void release() {
        if (itemClickListener != null) {
            itemClickListener = null;
        }
        if (touchListener != null) {
            touchListener = null;
        }
        if (clickListener != null) {
            clickListener = null;
        }

        if (views == null || views.size() == 0) return;
        Iterator<View> iterator = views.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            iterator.remove();
        }
        views.clear();
        views = null;
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * Reads the version number of the topic stored under this position. If no entry exists, so
     * topic is null, or any step throws, the exception is printed and -1 is returned.
     */
    public int getTopicId(int position) {
        try {
            ThemeInfo topic = this.topics.get(position);
            return topic.getTopic().getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, refreshCount equals the page count, so that many following
        // calls answer POSITION_NONE and ViewPager re-instantiates those pages. With three pages,
        // three calls do so, and later calls fall back to the default answer, POSITION_UNCHANGED.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the given views into the adapter's own list, so later changes to the caller's list do
     * not reach the pager.
     */
    public void setViews(ArrayList<View> views) {
        if (!this.views.isEmpty()) this.views.clear();
        this.views.addAll(views);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // The page is attached before its listener is chosen. Ad pages are returned at once
            // and keep whatever handlers they already have.
            container.addView(views.get(position));
            View view = views.get(position);
            if (view instanceof ThemeNativeAdView) {
                return view;
            }
            // page type 5 closes the activity on tap, any other set type opens the topic
            if (pageType == 5) {
                view.setTag(position);
                if (touchListener == null)
                    touchListener = new CloseTouchListener();
                view.setOnTouchListener(touchListener);
            } else if (pageType != -1) {
                view.setTag(position);
                if (clickListener == null)
                    clickListener = new TopicClickListener();
                view.setOnClickListener(clickListener);
            }
        } catch (Exception e) {
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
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

    public void setTopics(SparseArray<ThemeInfo> topics) {
        this.topics = topics;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Opens the online detail page of the clicked item.
     */
    public class ItemClickListener implements View.OnClickListener {
        ThemeTopicPagerAdapter adapter;

        @Override
        public void onClick(View view) {
            // The tag is the page position, used as an index into the adapter's items list. A tag
            // at or past the list's size does nothing.
            int tag = (Integer) view.getTag();
            if (DebugConfig.enabled) Log.d("ThemePagerAdapter", "tag =" + tag);
            if (adapter.items.size() > tag) {
                OnlineTheme item = adapter.items.get(tag);
                Utilities.startResourceActivity(adapter.context, ThemeOnlineDetailActivity.class,
                        item.getId(), item.isPaid());
            }
        }

    }

    public class CloseTouchListener implements View.OnTouchListener {
        float downX;
        float downY;
        boolean tracking;

        /**
         * Turns a tap into closing the activity: ACTION_DOWN records the start point, a move of
         * more than 5 pixels on either axis cancels the tap, and ACTION_UP while still tracking
         * finishes the activity. After a down at (100, 100), a move to (103, 104) keeps tracking,
         * while a move to (106, 100) cancels.
         */
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    tracking = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking && (Math.abs(ev.getX() - downX) > 5 || Math.abs(ev.getY() - downY) > 5)) {
                        tracking = false;
                        // Only this first move past the threshold answers false. Every other
                        // event, later moves included, is reported as consumed.
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking && activity != null) {
                        activity.finish();
                    }
                    break;
            }
            return true;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the super call, because that call makes ViewPager query getItemPosition for
        // its pages right away.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    private class TopicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Page type 4 opens the topic whose key equals the page tag, type 5 finishes the
            // activity, and any other type does nothing.
            int tag = (int) view.getTag();
            if (pageType == 4) {
                if (DebugConfig.enabled) Log.d("ThemePagerAdapter", "topic tag =" + tag);
                // Keys are read as 0 to size minus 1, so a tag matches only when topics are stored
                // under consecutive positions starting at 0.
                for (int i = 0; i < topics.size(); i++) {
                    ThemeInfo topicMeta = topics.get(i);
                    if (i == tag) {
                        if (!EnvironmentUtil.isNetworkConnected(context)) {
                            ToastUtils.showMessageResId(StringRes.text_no_network);
                            return;
                        }
                        TopicBean theme = topicMeta.getTopic();
                        String topicName = theme.getName();
                        String topicUrl = theme.getUrl();
                        int topicId = theme.getVersion();
                        if (DebugConfig.enabled) {
                            Log.d("ThemePagerAdapter", "topicName=" + topicName + ", topicId=" + topicId);
                        }
                        String packageName = context.getPackageName();
                        if (DebugConfig.enabled) {
                            Log.d("ThemePagerAdapter", "realValue1=5  " + topicName + "  " + topicUrl + "   " + topicId);
                        }
                        // Launches the detail screen by class name within this app's package,
                        // passing the topic's name, URL and version as its id. The click is then
                        // reported with that id and the page index.
                        Utilities.startTopicActivity(context, packageName, "com.transsion.theme.theme.view.ThemeTopicDetailActivity", topicName, topicUrl, topicId);
                        BannerAnalytics.reportBannerClick(topicId, i);
                        break;
                    }
                }
            } else if (pageType == 5) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
