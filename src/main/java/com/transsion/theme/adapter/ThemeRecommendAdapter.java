/*
 * Shows a grid of recommended themes in which section titles and theme cards share one list, and
 * the item's status picks which kind each position is. getItemViewType sorts each status into
 * three view types. onCreateViewHolder inflates a header or a card for that type, and
 * onBindViewHolder fills it. The card size is worked out once in the constructor from the span
 * count. A tap on a cover opens either the DIY or the regular online detail screen for that
 * theme's resource id.
 */
package com.transsion.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemeModelHelper;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import app.util.CommonUtils;

import java.util.ArrayList;

public class ThemeRecommendAdapter extends BaseThemeAdapter {
    /**
     * Headers and themes are stored together in display order, so an adapter position indexes this
     * list directly.
     */
    private ArrayList<ThemeDetail> items = new ArrayList<>();
    /**
     * Fixed at construction and read on every cover tap to choose the detail activity.
     */
    private boolean isDiy;
    private int itemHeight;
    private int itemWidth;
    private String freeLabel;
    private int priceColor;
    private int grayColor;
    private int topMargin;
    private ImageLoader imageLoader;

    public ThemeRecommendAdapter(Context context, boolean diy, int spanCount,
                                 ImageLoader imageLoader) {
        super(context);
        isDiy = diy;
        // screenWidth, itemPadding and itemHalfPadding come from BaseThemeAdapter; for example,
        // 1080, 24 and 12 with spanCount 3 give (1080 - 72 - 24) / 3 = 328 px.
        itemWidth = (screenWidth - itemPadding * spanCount
                - itemHalfPadding * 2) / spanCount;
        // Keeps a 9:16 portrait cover using integer math, so 328 * 16 / 9 gives 583 px.
        itemHeight = (itemWidth * 16 / 9);
        freeLabel = resources.getString(R.string.theme_free_label);
        priceColor = resources.getColor(R.color.price_theme_color);
        grayColor = resources.getColor(R.color.percentage_50_gray);
        topMargin = resources.getDimensionPixelSize(R.dimen.twenty_dp);
        this.imageLoader = imageLoader;
    }

    /**
     * Appends after the entries already held, so each call adds more sections at the end rather
     * than replacing the list.
     */
    public void addItems(ArrayList<ThemeDetail> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 1: title header, 3: title header with extra top margin, 2: theme item
    @Override
    public int getItemViewType(int position) {
        // Status 1 gives a plain header (type 1), status 2 gives a header with extra top margin
        // (type 3), and any other status, such as 0, gives a theme card (type 2).
        if (items.get(position).getStatus() == 1) {
            return 1;
        } else if (items.get(position).getStatus() == 2) {
            return 3;
        }
        return 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeDetail item = items.get(position);
        // The type is read again from the item's status, so the holder cast below matches what
        // onCreateViewHolder built for the same type.
        if (getItemViewType(position) == 1) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.titleView.setText(item.getTitle());
        } else if (getItemViewType(position) == 3) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.titleView.setText(item.getTitle());
            // Only type 3 headers get the twenty_dp top margin, which sets them apart from the
            // section above.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    holder.itemView.getLayoutParams();
            params.topMargin = topMargin;
            holder.itemView.setLayoutParams(params);
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.nameView.setText(item.getTitle());
            // Paid themes show a price built from the item in priceColor, and free themes show the
            // free label in gray.
            if (item.isPaid()) {
                itemHolder.priceView.setText(ThemeModelHelper.buildPriceText(item,
                        priceColor, grayColor));
                itemHolder.priceView.setTextColor(priceColor);
            } else {
                itemHolder.priceView.setText(freeLabel);
                itemHolder.priceView.setTextColor(grayColor);
            }
            // The download badge appears only when hasXthFile finds a file for this title and
            // resource id.
            if (ThemeModelHelper.hasXthFile(item.getTitle(), item.getResourceId())) {
                itemHolder.downloadView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.downloadView.setVisibility(View.GONE);
            }
            // Applies the computed cover height to the cover's existing layout params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.coverView
                    .getLayoutParams();
            params.height = itemHeight;
            // The shared ImageLoader loads the cover from the item's getPublisher value.
            imageLoader.loadUrlData(item.getPublisher(), itemHolder.coverView);
        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Types 1 and 3 inflate the same header layout, and the only difference between them is
        // the margin applied in onBindViewHolder.
        if (viewType == 1) {
            itemView = CommonUtils.inflateLayout(parent, R.layout
                    .theme_recommend_head, parent, false);
            return new TitleHolder(itemView);
        } else if (viewType == 3) {
            itemView = CommonUtils.inflateLayout(parent, R.layout
                    .theme_recommend_head, parent, false);
            return new TitleHolder(itemView);
        } else {
            itemView = CommonUtils.inflateLayout(parent, R.layout
                    .theme_recommend_item, parent, false);
            return new ItemHolder(itemView);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ShapeableImageView coverView;
        private TextView nameView;
        private TextView priceView;
        private RoundCornerImageView downloadView;

        public ItemHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cell_iv);
            downloadView = itemView.findViewById(R.id.download_iv);
            nameView = itemView.findViewById(R.id.cell_name);
            priceView = itemView.findViewById(R.id.cell_price);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at tap time by layout position, because a recycled
                    // holder may be showing a different item than when it was built.
                    ThemeDetail item = items.get(getLayoutPosition());
                    Intent detailIntent;
                    if (isDiy) {
                        detailIntent = new Intent(context, DiyThemeOnlineDetails.class);
                    } else {
                        detailIntent = new Intent(context, ThemeOnlineDetailActivity.class);
                    }
                    // Records that the detail screen was opened from the recommendation list,
                    // alongside the resource id it should load.
                    detailIntent.putExtra("preScreen",
                            "pre_detail_recommend");
                    detailIntent.putExtra("resourceId", item.getResourceId());
                    context.startActivity(detailIntent);
                }
            });
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.reco_title);
        }
    }

}
