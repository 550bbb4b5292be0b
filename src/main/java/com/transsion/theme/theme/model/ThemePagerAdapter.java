/*
 * Serves a ViewPager from a prebuilt list of views given to setViews. instantiateItem adds the
 * view, tags it and returns it as the key, which isViewFromObject matches by identity. Every page
 * reports the width given at construction.
 */
package com.transsion.theme.theme.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemePagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();
    private float pageWidth;

    public ThemePagerAdapter(Context context, float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void clearViews() {
        if (views != null && views.size() != 0) {
            for (Iterator<View> it = views.iterator(); it.hasNext(); ) {
                View view = it.next();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                it.remove();
            }
            views.clear();
            // From here getCount returns 0, and setViews must run before items are requested
            // again.
            views = null;
        }

    }

    public void setViews(ArrayList<View> list) {
        views = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // Tags the view with its position as an Integer, replacing any earlier tag.
        views.get(position).setTag(position);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
