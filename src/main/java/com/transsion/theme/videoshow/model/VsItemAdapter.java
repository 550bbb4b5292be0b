/*
 * Supplies a list view with rows that each hold two video resources. getCount halves the item
 * count and rounds up, and getView maps row n to items 2n and 2n+1. Items build up through
 * addItems until clear is called, and neither method refreshes the view. Each cell shows a title,
 * a cover loaded through ImageLoader, a download marker when the file exists locally, and a
 * new-resource badge. Tapping a cell starts ResourceDetailActivity with that resource's fields as
 * extras.
 */
package com.transsion.theme.videoshow.model;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.view.ResourceDetailActivity;

import java.util.ArrayList;

public class VsItemAdapter extends BaseAdapter {

    private ArrayList<VideoResource> items = new ArrayList<VideoResource>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Computed once in the constructor and applied to both cells on every bind.
     */
    private int coverHeight;

    private Context context;

    public VsItemAdapter(Context context,ImageLoader imageLoader) {
        super();
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader ;
        this.context = context ;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = context.getResources().getDimensionPixelSize(DimenRes.thirty_dp);
        // Two covers share the screen width less a margin, and the height follows a 9:16 portrait
        // ratio with integer division. For example, a width of 1080 px and a margin of 90 px give
        // a cover width of 495 and a height of 7920 / 9 = 880.
        int coverWidth = (dm.widthPixels - margin) / 2 ;
        coverHeight = (coverWidth * 16)/9 ;
    }

    /**
     * Takes an item index, not a row index. The extra keys are the contract with
     * ResourceDetailActivity, and "local" set to false marks the resource as not local.
     */
    private void openDetail(int postition){
        VideoResource temp =  getItem(postition);
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        intent.putExtra("local", false);
        intent.putExtra("resourceId", temp.getResourceId());
        intent.putExtra("name", temp.getTitle());
        intent.putExtra("md5", temp.getMd5());
        intent.putExtra("detail_url", temp.getDetailUrl());
        intent.putExtra("file_url", temp.getFileUrl());
        intent.putExtra("size", temp.getSize());
        context.startActivity(intent);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public VideoResource getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends without removing duplicates, so calling this twice with the same list shows every
     * entry twice.
     */
    public void addItems(ArrayList<VideoResource> items) {
        this.items.addAll(items);
    }

    // Two resources are shown per row.
    @Override
    public int getCount() {
        // An odd count adds one row for the last item: 5 items give 5 / 2 + 1 = 3 rows.
        return items != null ? (items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public class ViewHolder{
        public ThemeCoverView firstCell;
        public ThemeCoverView secondCell;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row past the data returns convertView as given, with nothing bound to it.
        if (items.size() > 0 && position*2 < items.size()) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutRes.vs_item_layout, null);
                vh = new ViewHolder();
                vh.firstCell = (ThemeCoverView) convertView.findViewById(IdRes.video_cell01);
                vh.secondCell = (ThemeCoverView) convertView.findViewById(IdRes.video_cell02);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.firstCell.setCoverHeight(coverHeight);
            vh.secondCell.setCoverHeight(coverHeight);
            if (position*2 < items.size()) {
                VideoResource temp = items.get(position*2) ;
                // The marker depends on the title and id matching a local file, so renaming a
                // title changes the result.
                if(VideoShowUtils.isVsFileExists(temp.getTitle(),temp.getResourceId())){
                    vh.firstCell.setDownloadInfoEnable(true);
                }else{
                    vh.firstCell.setDownloadInfoEnable(false);
                }
                if(temp.getNewResource()){
                    vh.firstCell.setNewResource(true);
                }else{
                    vh.firstCell.setNewResource(false);
                }
                vh.firstCell.setmTitle(Utilities.capitalize(temp.getTitle()));
                imageLoader.loadCentered(items.get(position*2).getCoverUrl(), vh.firstCell.getmCoverImageView(), true);
                vh.firstCell.setVisibility(View.VISIBLE);
                // The tag holds the item index (row 1 gives 2), so the listener reads the index of
                // the current bind even after the view is recycled.
                vh.firstCell.setTag(position * 2);
                vh.firstCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int postitionClick = (Integer) v.getTag();
                        openDetail(postitionClick);
                    }
                });
            } else {
                // INVISIBLE keeps the cell's space, so the visible cell in the row keeps its
                // position.
                vh.firstCell.setVisibility(View.INVISIBLE);
            }
            // With 5 items, row 2 binds item 4 here, but item 5 is out of range, so the second
            // cell is hidden.
            if (position*2+1<items.size()) {
                VideoResource temp = items.get(position*2+1);
                if(VideoShowUtils.isVsFileExists(temp.getTitle(),temp.getResourceId())){
                    vh.secondCell.setDownloadInfoEnable(true);
                }else{
                    vh.secondCell.setDownloadInfoEnable(false);
                }
                if(temp.getNewResource()){
                    vh.secondCell.setNewResource(true);
                }else{
                    vh.secondCell.setNewResource(false);
                }
                vh.secondCell.setmTitle(temp.getTitle());
                imageLoader.loadCentered(items.get(position*2+1).getCoverUrl(), vh.secondCell.getmCoverImageView(), true);
                vh.secondCell.setVisibility(View.VISIBLE);
                vh.secondCell.setTag(position * 2 + 1);
                vh.secondCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int postitionClick = (Integer) v.getTag();
                        openDetail(postitionClick);
                    }
                });
            } else {
                // A recycled row may still show an earlier item, so the second cell must be hidden
                // explicitly.
                vh.secondCell.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
