/*
 * Feeds a RecyclerView with one image cell per BuildInBgBean and loads each bean's drawable by
 * name from the package resources through Glide. The adapter copies the list when it is built.
 * addData replaces that list wholesale and redraws every cell. Binding reads the bean at the bound
 * position, stores it on the holder and starts the image load. Every position reports the same
 * view type, and each cell takes a single span when the attached layout manager is a grid.
 */
package com.bravotix.zeroscreen.activity.bgselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConstants;
import app.resources22.PackageResources;
import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.model.AnimatedImageModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SettingsBgPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "SettingsBgPreviewAdapter";
    public static final String FLAG_ITEM = "ITEM";
    private final Context mContext;
    private final int TYPE_ITEM;
    private int mScreenWidth;
    /**
     * Owned copy of the beans. Callers' elements are copied in, so later changes to a caller's
     * list don't reach the adapter until addData is called again.
     */
    private List<BuildInBgBean> mData = new ArrayList<>();

    public SettingsBgPreviewAdapter(Context context, List<BuildInBgBean> data, int screenWidth) {
        TYPE_ITEM = 1;
        this.mScreenWidth = screenWidth;
        this.mContext = context;
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
    }

    /**
     * Replaces the whole list and refreshes all cells. A null list is ignored and leaves the
     * current contents and display untouched.
     */
    public void addData(List<BuildInBgBean> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grids get the lookup. Returning 1 for every position means no cell spans more than
        // one column.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BgPreviewViewHolder) {
            final BuildInBgBean bean = mData.get(position);
            BgPreviewViewHolder previewHolder = (BgPreviewViewHolder)holder;
            // Beans without a drawable name return before the holder is updated, so such a cell
            // keeps whatever bean and image it held before.
            if (bean == null || bean.drawableName == null) {
                return;
            }

            previewHolder.setBuildInBgBean(bean);

            try{
                // The model names the drawable by resource name and the "drawable" type in the
                // configured package. Any exception while building it or starting the load is
                // caught and ignored.
                AnimatedImageModel model = new AnimatedImageModel(PackageResources.getPackageResources(mContext), bean.drawableName, "drawable", AppConstants.packageName);
                Glide.with(previewHolder.imageView.getContext())
                        .load(model)
                        .placeholder(android.R.color.transparent)
                        .into(previewHolder.imageView);
            }catch (Exception e){
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView;
        RecyclerView.ViewHolder thumbnailViewHolder = null;
        // getItemViewType always returns TYPE_ITEM, so this branch always runs and the returned
        // holder is non-null.
        if (viewType == TYPE_ITEM) {
            itemView = CommonUtils.inflateLayout(parent, R.layout.settings_bg_preview_item, parent, false);
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            itemView.setLayoutParams(lp);
            thumbnailViewHolder = new BgPreviewViewHolder(itemView);
        }

        return thumbnailViewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)//在holder进入屏幕可视区域的时候调用
    {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public long getItemId(int position) {
        // IDs equal positions, so an item's ID follows its index rather than its bean.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    static class BgPreviewViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private BuildInBgBean buildInBgBean;

        public BgPreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        /**
         * Returns the bean last set in onBindViewHolder, or null if the holder was never bound to
         * a bean with a drawable name.
         */
        public BuildInBgBean getBuildInBgBean() {
            return buildInBgBean;
        }

        public void setBuildInBgBean(BuildInBgBean buildInBgBean) {
            this.buildInBgBean = buildInBgBean;
        }

        @Override
        public String toString() {
            return "BgPreviewViewHolder{" +
                    "imageView=" + imageView +
                    ", itemBean=" + buildInBgBean.toString() +
                    '}';
        }
    }
}
