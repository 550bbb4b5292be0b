/*
 * Serves a fixed set of prebuilt result views as the pages of a ViewPager, one page per title. The
 * page count is fixed from the titles array at construction, so views must have at least that many
 * entries. instantiateItem attaches pages and destroyItem detaches them, and the same view objects
 * are re-attached when the user returns.
 */
package com.transsion.xlauncher.search.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.transsion.xlauncher.search.view.SearchResultItemView;

public class SearchPagerAdapter extends PagerAdapter {

    private int count;
    private final String[] titles;
    private final SearchResultItemView[] views;

    public SearchPagerAdapter(String[] titles, SearchResultItemView[] views) {
        this.views = views;
        this.titles = titles;
        count = titles.length;
    }

    public SearchResultItemView getViewAt(int index) {
        return views[index];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SearchResultItemView viewPagerView = getViewAt(position);
        container.addView(viewPagerView);
        return viewPagerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }
}
