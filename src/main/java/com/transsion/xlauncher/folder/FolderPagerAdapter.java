/*
 * Feeds a ViewPager with one Folder view per FolderIcon, plus a title list kept at the same
 * indexes. setFolders rebuilds both lists and raises a dirty flag, and while it is raised
 * getItemPosition returns POSITION_NONE. The pager then drops and re-instantiates every page on
 * its next notifyDataSetChanged, until resetDataChanged clears the flag. Each page object is the
 * Folder view itself, so isViewFromObject compares by identity.
 */
package com.transsion.xlauncher.folder;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;

/**
 * 显示 folder view 的 PagerAdapter
 */

public class FolderPagerAdapter extends PagerAdapter {

    private ArrayList<Folder> folders;
    private ArrayList<CharSequence> titles;
    private boolean dataChanged = false;

    public FolderPagerAdapter(ArrayList<FolderIcon> icons) {
        super();
        setFolders(icons);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    public ArrayList<CharSequence> getTitles() {
        return this.titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = folders.get(position);
        // A Folder still attached elsewhere is detached first, because addView throws when a child
        // already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
            LauncherLog.warn("FolderViewAdapter instantiateItem error.Folder("
                    + ((Folder)view).getInfo() + ") can getParent.");
        }
        // The container's parent must be a FolderViewContainer or this cast fails; the listener is
        // installed only once per folder content.
        if (!((Folder)view).getContent().onInterceptTouchListenerSetted()) {
            ((Folder)view).getContent().setOnInterceptTouchListener(((FolderViewContainer)container.getParent()));
        }
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void resetDataChanged() {
        dataChanged = false;
    }

    @Override
    public int getItemPosition(Object object) {
        if (dataChanged) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setFolders(ArrayList<FolderIcon> icons) {
        if (folders == null) {
            folders = new ArrayList<>();
        } else {
            // Both lists are cleared in place rather than replaced, so a list already returned by
            // getTitles reflects the new titles.
            folders.clear();
        }
        if (titles == null) {
            titles = new ArrayList<>();
        } else {
            titles.clear();
        }
        for (FolderIcon icon : icons) {
            folders.add(icon.getFolder());
            titles.add(icon.getFolderInfo().title);
        }
        dataChanged = true;
    }
}
