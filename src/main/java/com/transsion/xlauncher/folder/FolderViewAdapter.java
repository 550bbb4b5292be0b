/*
 * ViewPager adapter whose pages are the Folder views themselves, paired by index with their
 * titles. setFolders rebuilds both lists from FolderIcons and marks the data valid. While the data
 * is valid, getItemPosition reports POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 * resetDataValid returns to the default position behaviour.
 */
package com.transsion.xlauncher.folder;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.transsion.launcher.Logger;

import java.util.ArrayList;

public class FolderViewAdapter extends PagerAdapter {
    private ArrayList<Folder> folders;
    private ArrayList<CharSequence> titles;  //folder title
    private boolean dataValid = false;

    public FolderViewAdapter(ArrayList<FolderIcon> folderIcons) {
        setFolders(folderIcons);
    }

    public ArrayList<CharSequence> getTitles() {
        return this.titles;
    }

    public void resetDataValid() {
        this.dataValid = false;
    }

    public void setFolders(ArrayList<FolderIcon> folderIcons) {
        if(this.folders == null) {
            this.folders = new ArrayList<>();
        }else{
            this.folders.clear();
        }

        if(this.titles == null)
            this.titles = new ArrayList<>();
        else
            this.titles.clear();

        // Adding a folder and its title in the same pass keeps the two lists the same length and
        // aligned by position.
        for(FolderIcon ic : folderIcons){
            this.folders.add(ic.getFolder());
            this.titles.add(ic.getFolderInfo().title);
        }
        this.dataValid = true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return this.folders.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return dataValid ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Folder fo = this.folders.get(position);

        // A view can have only one parent, and addView throws if the Folder is still attached
        // elsewhere, so it is detached first.
        if(fo.getParent() != null){
            ((ViewGroup)fo.getParent()).removeView(fo);
            Logger.logError("FolderViewAdapter instantiateItem error.Folder(" + fo.folderInfo + ") can getParent.");
        }
        if(!fo.getContent().hasOnInterceptTouchListener()) {
            // Assumes the pager sits directly inside a FolderViewContainer. The listener is set
            // once per Folder content.
            fo.getContent().setOnInterceptTouchListener(((FolderViewContainer)container.getParent()));
        }
        container.addView(fo, 0);
        return fo;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
