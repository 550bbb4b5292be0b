/*
 * Backs the background grid. Each cell loads a bean's drawable by name through Glide, shows a
 * check icon when the bean is checked and is clipped to rounded corners. Tapping a cell opens
 * SettingsBgPreviewActivity with the cell's adapter position. Unlike the preview adapter, addData
 * keeps the existing list. It only moves the checked flag to the bean named like the checked bean
 * in the incoming list and refreshes just the cells whose flag changed.
 */
package com.bravotix.zeroscreen.activity.bgselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConstants;
import app.resources22.PackageResources;
import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.model.AnimatedImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class SettingsBgThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String FLAG_ITEM = "ITEM";
    private final Context mContext;
    private final int TYPE_ITEM;
    private List<BuildInBgBean> mData = new ArrayList<>();

    public SettingsBgThumbnailAdapter(Context context, List<BuildInBgBean> data) {
        TYPE_ITEM = 1;
        this.mContext = context;
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }
    }

    /**
     * Example: if item 0 is checked and the incoming checked bean shares item 3's drawable name,
     * item 3 becomes checked and item 0 is cleared, then items 3 and 0 are refreshed. If several
     * incoming beans are checked, the last one wins, and oldPos likewise keeps only the last
     * previously checked index.
     */
    public void addData(List<BuildInBgBean> data) {
        if (data != null) {
            String resName = "";
            for (BuildInBgBean bean : data) {
                if (bean.checked) {
                    resName = bean.drawableName;
                }
            }

            int oldPos = -1;
            int newPos = -1;

            for (int i = 0; i < mData.size(); ++i) {
                BuildInBgBean bgBean = mData.get(i);
                // Matching is by drawable name, so the incoming list's order and length don't
                // matter. If the name isn't in mData, no item ends up checked and only the old one
                // is refreshed.
                if (resName.equals(bgBean.drawableName)) {
                    bgBean.checked = true;
                    newPos = i;
                } else {
                    if (bgBean.checked) {
                        oldPos = i;
                    }
                    bgBean.checked = false;
                }
            }

            if (newPos != -1) {
                this.notifyItemChanged(newPos);
            }
            if (oldPos != -1) {
                this.notifyItemChanged(oldPos);
            }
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
        if (holder instanceof BgThumbnailViewHolder) {
            final BuildInBgBean bean = mData.get(position);
            BgThumbnailViewHolder vh = (BgThumbnailViewHolder)holder;
            if (bean == null || bean.drawableName == null) {
                return;
            }

            // Visibility is set on every bind because holders are recycled. Without the else
            // branch, a reused cell could keep a stale check icon.
            if (bean.checked) {
                vh.mIconImageView.setVisibility(View.VISIBLE);
            } else {
                vh.mIconImageView.setVisibility(View.GONE);
            }

            try{
                AnimatedImageModel model = new AnimatedImageModel(PackageResources.getPackageResources(mContext), bean.drawableName, "drawable", AppConstants.packageName);
                Glide.with(vh.imageView.getContext())
                        .load(model)
                        .placeholder(android.R.color.transparent)
                        .into(vh.imageView);
            }catch (Exception e){
            }

        }
    }

    /**
     * Shared by every holder. getChildAdapterPosition returns a negative value when the view no
     * longer maps to an adapter position, and such clicks are dropped.
     */
    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            if (position < 0) return;

            Intent intent = new Intent();
            intent.setClass(mContext, SettingsBgPreviewActivity.class);
            intent.putExtra("position", position);
            BaseCardUtils.startActivity(mContext, intent);
        }
    };

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView;
        RecyclerView.ViewHolder thumbnailViewHolder = null;
        if (viewType == TYPE_ITEM) {
            itemView = CommonUtils.inflateLayout(parent, R.layout.settings_bg_thumbnail_item, parent, false);
            // Each inflated item view gets a distinct tag built from the ITEM prefix and a random
            // UUID.
            itemView.setTag(FLAG_ITEM + UUID.randomUUID().toString());
            thumbnailViewHolder = new BgThumbnailViewHolder(itemView);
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
        // Position-based IDs back the stable IDs the activity enables. They stay consistent
        // because addData never reorders or resizes mData.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * A non-static inner class, so the constructor can attach the adapter's shared itemClick
     * listener.
     */
    class BgThumbnailViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView mIconImageView;
        private float mRadius;

        public BgThumbnailViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClick);
            imageView = itemView.findViewById(R.id.imageView);
            mIconImageView = itemView.findViewById(R.id.icon_checked);

            // An 8dp radius is converted to pixels once per holder. The outline provider reads the
            // view's size when asked, so the rounded rectangle follows the cell's real dimensions,
            // and setClipToOutline clips the image to it.
            mRadius = Utils.dp2px(itemView.getContext(), 8);
            itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            });
            itemView.setClipToOutline(true);
        }
    }
}
