/*
 * Adapter for a vertical list of large hot news cards, each showing a cover image with all four
 * corners rounded and a description. The list is owned internally: updateHotNewsData replaces its
 * contents and redraws everything, and getData exposes the same live list. Taps pass through
 * handleItemClick to an optional ItemClickListener with the adapter position current at the time
 * of the tap.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.glide.RoundedCornersTransformation;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.ArialTextView;
import com.transsion.core.utils.ScreenUtil;

import com.transsion.itel.launcher.R;
import java.util.ArrayList;
import java.util.List;

public class HotNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Final backing list; it is filled only by updateHotNewsData, so its reference never changes
     * even when its contents do.
     */
    private final ArrayList<HotNewsConfigBean.HotNewsInfo> mHotNewsInfos = new ArrayList<>();

    private final Context mContext;
    private ItemClickListener mItemClickListener;


    public HotNewsListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the root's XML layout params apply.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.pn_news_item_big, viewGroup, false);
        return new HotNewsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        HotNewsHolder holder = (HotNewsHolder) viewHolder;
        // Every card gets 10 dp left and right padding, and every card except the first gets a 20
        // dp top gap, so no gap sits above the list.
        holder.itemView.setPadding(
                ScreenUtil.dip2px(10f),
                position == 0 ? 0 : ScreenUtil.dip2px(20f),
                ScreenUtil.dip2px(10f),
                0
        );
        HotNewsConfigBean.HotNewsInfo info = mHotNewsInfos.get(position);
        try {
            // Corner radius comes from the dp_14 dimension; CenterCrop runs before the rounding so
            // the corners are cut from the already-cropped image.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.dp_14), 0);
            transformation.setNeedCorner(true, true, true, true);
            // Uses only the first cover image; a null info, a null list or an empty list fall back
            // to an empty string.
            String imgUrl = info != null && info.getCoverImageList() != null && !info.getCoverImageList().isEmpty() ? info.getCoverImageList().get(0) : "";
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).asDrawable()
                    .load(imgUrl).transform(new CenterCrop(), transformation);
            // The default rounded shape fills the view while loading and when the load fails.
            requestBuilder.placeholder(R.drawable.zs_shape_roundcorner_default)
                    .error(R.drawable.zs_shape_roundcorner_default).into(holder.mImage);
            holder.mTitle.setText(info != null ? info.getDescription() : "");
        } catch (Exception e) {
            ZLog.e("ZeroScreenTAG", "NewscardViewItem Exception: " + e);
        }
        viewHolder.itemView.setOnClickListener(view -> handleItemClick(viewHolder, view));
    }

    private void handleItemClick(RecyclerView.ViewHolder viewHolder, View view) {
        // The click is dropped when no listener is set or the holder is no longer bound to an
        // adapter position.
        int adapterPosition = viewHolder.getAdapterPosition();
        if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
            mItemClickListener.onItemClick(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return mHotNewsInfos.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an id follows the slot, not the news item.
        return position;
    }

    /**
     * Clears and refills the list, then redraws all items; a null argument makes addAll throw
     * NullPointerException after the list was already cleared.
     */
    public void updateHotNewsData(List<HotNewsConfigBean.HotNewsInfo> data) {
        mHotNewsInfos.clear();
        mHotNewsInfos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so callers changing it must also notify the adapter.
     */
    public List<HotNewsConfigBean.HotNewsInfo> getData() {
        return mHotNewsInfos;
    }

    public void setOnItemClick(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;

    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public static class HotNewsHolder extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final ArialTextView mTitle;

        public HotNewsHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.x_search_big_content_tv);
            mImage = itemView.findViewById(R.id.x_search_big_iv);
            // The tools row of the shared news card layout is hidden for every card in this list.
            RelativeLayout zsFeedsTools = itemView.findViewById(R.id.zs_feeds_tools);
            zsFeedsTools.setVisibility(View.GONE);
        }
    }
}
