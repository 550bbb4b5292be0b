/*
 * Supplies ViewPager pages for the feed tabs. Tab titles come from a private copy of the
 * navigation list. Page views come from ZeroScreenView's prepared view list, and position 0 maps
 * to its hot news RecyclerView. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged, including the one setTitleList triggers, makes the pager drop its pages
 * and instantiate them again. Before doing so, notifyDataSetChanged refreshes the hot news list's
 * inner adapter. setPrimaryItem records the page the pager reports as current, and getPrimaryItem
 * returns it.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.consecutivescroller.FeedsViewpagerItem;
import com.bravotix.zeroscreen.view.consecutivescroller.ViewpagerItem;

import java.util.ArrayList;
import java.util.List;

public class FeedsPagerAdapter extends PagerAdapter {
    public static final String TAG = "FeedsPagerAdapter";

    //模块对象
    public ZeroScreenView mZeroScreenView;

    //tab标题集合
    private List<NavigationResponseBean.DataBean.NavigationsBean> mNavigationsBeanList = new ArrayList<>();

    public Context mContext;

    private final FeedsViewpagerItem mHotNewsFeedsViewpagerItem;

    private View mCurrentView;

    public FeedsPagerAdapter(Context context, ZeroScreenView zeroScreenView, List<NavigationResponseBean.DataBean.NavigationsBean> navigationsBeanList) {
        mContext = context;
        mZeroScreenView = zeroScreenView;
        mNavigationsBeanList.clear();
        mNavigationsBeanList.addAll(navigationsBeanList);
        // The hot news item is read once here. If ZeroScreenView later replaces it, this adapter
        // keeps refreshing the old one.
        mHotNewsFeedsViewpagerItem = mZeroScreenView.mHotNewsViewpagerItem;
    }

    @Override
    public int getCount() {
        // The pager keeps at least one page, so the hot news page still shows when there are no
        // tabs. For example, with 0 titles the count is 1, and with 3 titles it is 3.
        return Math.max(1, mNavigationsBeanList.size());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty title list still yields one page, and that page gets an empty title. Otherwise
        // the position indexes the title list directly.
        if (mNavigationsBeanList.size() == 0) {
            return "";
        } else {
            return mNavigationsBeanList.get(position).getName();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ZLog.d(TAG, "destroyItem: " + position);
        // The view is only detached, not discarded. instantiateItem hands out the same View
        // objects again, so a destroyed page can be re-added later.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ZLog.d(TAG, "instantiateItem: " + position);
        // Position 0 and positions without a prepared view fall back to the hot news list
        List<View> list = mZeroScreenView.getViewPagerItemViewList();
        View view = position == 0 || position >= list.size() ? mZeroScreenView.mHotNewsRv : list.get(position);
        // A null view, or one the pager already holds, is not added and is still returned as the page key.
        if (view != null && view.getParent() != container) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @androidx.annotation.NonNull Object object) {
        // The object is the View that instantiateItem returned for this position, or null if that
        // slot had no view.
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    public List<ViewpagerItem> getFragmentView() {
        return mZeroScreenView.getViewPagerItemList();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mHotNewsFeedsViewpagerItem != null) {
            RecyclerView.Adapter feedsAdapter = mHotNewsFeedsViewpagerItem.getFeedsAdapter();
            if (feedsAdapter != null) {
                feedsAdapter.notifyDataSetChanged();
            }
        }

        super.notifyDataSetChanged();
    }

    public List<NavigationResponseBean.DataBean.NavigationsBean> getTitleList() {
        return mNavigationsBeanList;
    }

    public void setTitleList(List<NavigationResponseBean.DataBean.NavigationsBean> navigationsBeanList) {
        // The list contents are copied rather than the reference kept, so later changes to the
        // caller's list do not alter the tabs without another call.
        mNavigationsBeanList.clear();
        mNavigationsBeanList.addAll(navigationsBeanList);
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes the pager rebuild each page on refresh, even though
        // instantiateItem returns the same View objects.
        return POSITION_NONE;
    }
}
