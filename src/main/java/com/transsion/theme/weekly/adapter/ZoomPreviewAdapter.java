/*
 * Shows theme preview images as fixed 9:16 pages loaded through ImageLoader, one page per url.
 * setData replaces the url list; when the list is empty, two pages are still shown and loaded with
 * an empty url. Tapping a page opens PreviewZoomActivity through Utilities, passing the tapped
 * position and the full url list.
 */
package com.transsion.theme.weekly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.theme.view.PreviewZoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览大图adapter
 */
public class ZoomPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public ImageLoader imageLoader;
    private ArrayList<String> imageUrls =new ArrayList<>();
    private int itemWidth;
    private int itemHeight;

    public ZoomPreviewAdapter(Context context,int itemWidth,ImageLoader loader) {
        this.context = context;
        this.itemWidth = itemWidth;
        // Pages are 9:16 portrait, so a width of 900 gives a height of 1600.
        itemHeight=itemWidth*16/9;
        this.imageLoader=loader;
    }

    @Override
    public int getItemCount() {
        // One page per url; two placeholder pages when setData received no urls.
        return imageUrls.isEmpty() ? 2 : imageUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        holder.itemView.setLayoutParams(params);
        ZoomPreviewHolder previewHolder = (ZoomPreviewHolder) holder;
        // Placeholder pages have no list entry, so the loader receives an empty url instead.
        String url="";
        if(!imageUrls.isEmpty()){
            url=imageUrls.get(position);
        }
        imageLoader.loadCenteredSmall(url,previewHolder.previewImage,true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.online_theme_detail_item, parent, false);
        return new ZoomPreviewHolder(itemView);
    }

    private class ZoomPreviewHolder extends RecyclerView.ViewHolder {

        private ImageView previewImage;

        public ZoomPreviewHolder(View root) {
            super(root);
            previewImage = (ImageView) root.findViewById(IdRes.preview_image);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so it reflects the page's current
                    // position rather than the one it had when the holder was created.
                    Utilities.startThemeDetailActivity(context, PreviewZoomActivity.class, getLayoutPosition(),imageUrls);
                }
            });

        }
    }

    public void setData(List<String> list){
        // This clears the list and then copies the given entries in, so later changes to the
        // caller's list do not reach the adapter. No notify call is made here, so the caller has
        // to refresh the view.
        if(!imageUrls.isEmpty()){
            imageUrls.clear();
        }
        if(list!=null&&!list.isEmpty()){
            imageUrls.addAll(list);
        }
    }

}
