/*
 * Feeds a RecyclerView with lobby entries built from ResultBean items, followed by one footer row
 * that shows loading, nothing, or an end marker. getItemViewType marks the last position as type 2
 * (footer) and all others as type 1, and onCreateViewHolder inflates the matching layout. With a
 * GridLayoutManager, onAttachedToRecyclerView makes the footer span a full row. addData replaces
 * the items and setFooterState switches the footer, each followed by a full rebind. Tapping an
 * item logs stats events, copies the bean's fields into a new FlashApp and opens
 * FlashAppDetailActivity with it.
 */
package com.transsion.flashapp.lobby.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.flashapp.lobby.FlashAppDetailActivity;
import com.transsion.flashapp.lobby.utils.BlurTransformation;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean.DataBean.ResultBean;
import com.transsion.xlauncher.library.engine.stats.EngineStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import app.util.CommonUtils;

public class LobbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer row; footerState decides in onBindViewHolder which of its three views are shown.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        ProgressBar loadingBar;

        TextView loadingText;

        LinearLayout endLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingBar = itemView.findViewById(R.id.pb_loading);
            loadingText = itemView.findViewById(R.id.tv_loading);
            endLayout = itemView.findViewById(R.id.ll_end);
        }
    }

    /**
     * Item row with a blurred background image, a circular icon and a name. The image and icon
     * both come from the bean's icon URL.
     */
    class LobbyItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameText;
        private ImageView iconView;

        public LobbyItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(itemClickListener);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            nameText = (TextView) view.findViewById(R.id.item_home_tv);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    private List<ResultBean> items = new ArrayList<>();
    /**
     * Footer mode, read on each footer bind. It starts at 2, so the footer is hidden until
     * setFooterState is called.
     */
    private int footerState = 2;
    private View.OnClickListener itemClickListener;
    private Set<Integer> attachedPositions = new HashSet<>();

    public void addData(List<ResultBean> inData) {
        // A null list is ignored and leaves the current items in place.
        if (inData != null) {
            items.clear();
            items.addAll(inData);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row, not just the footer. The URL tag check in onBindViewHolder keeps
     * unchanged items from reloading their images.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyDataSetChanged();
    }

    public LobbyAdapter() {
        super();
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = ((RecyclerView)v.getParent()).getChildAdapterPosition(v);
                // A negative position (RecyclerView.NO_POSITION is -1) means the view no longer
                // maps to an item.
                if (pos < 0)
                    return;
                ResultBean inApp = null;
                if (items != null && items.size() > 0)
                    inApp = items.get(pos);
                if (inApp != null) {
                    // Stats bundle for the click: current page "list", previous page "az", then
                    // the position and the bean's id and name.
                    Bundle args = CommonUtils.newBundleTwoStrings(
                            "curPage", "list",
                            "lastPage", "az"
                    );
                    args.putString("placement_id", "" + pos);
                    args.putString("itemid", "" + inApp.getId());
                    args.putString("itemname", inApp.getSmallRoutineName());
                    args.putString("algoExpeIds", "");
                    EngineStats.getInstance().logAthenaEvent(10348001, "a_z_cl", args);
                    EngineStats.getInstance().logEvent("MInstantAppClickAll_1");
                    EngineStats.getInstance().logAthenaEvent(10348001, "MInstantAppClickAll_1", null);

                    Intent intent = new Intent(v.getContext(), FlashAppDetailActivity.class);
                    // The detail screen takes a FlashApp, so the bean's fields are copied across
                    // one by one. The push id reuses the bean's id.
                    FlashApp flashApp = new FlashApp();
                    inApp.getSmallRoutineFirstType();

                    flashApp.setId(inApp.getId());
                    flashApp.setAppId(inApp.getSmallRoutineDevId());
                    flashApp.setPushId(inApp.getId());

                    flashApp.setMd5(inApp.getMd5());
                    flashApp.setType(inApp.getOpenMode());
                    flashApp.setName(inApp.getSmallRoutineName());
                    flashApp.setDescription(inApp.getSmallRoutineDescription());
                    flashApp.setUrl(inApp.getUrl());
                    flashApp.setIconUrl(inApp.getSmallRoutineIcon());
                    flashApp.setMinSupportVersion(inApp.getSdkVersion());
                    flashApp.setFirCategory(inApp.getSmallRoutineFirstType());
                    flashApp.setButtonSwitch(inApp.getButtonSwitch());
                    flashApp.setDetail(inApp.getSmallRoutineBanner());
                    flashApp.setOpenedBy(inApp.getOpenedBy());
                    flashApp.setShowLoading(inApp.getShowLoading());

                    // The FlashApp travels as an Intent extra, so it has to be Parcelable or
                    // Serializable.
                    intent.putExtra("flashapp", flashApp);
                    intent.putExtra("item_position", pos);

                    v.getContext().startActivity(intent);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // One more than the item count, for the footer: 5 items give 6 rows, with positions 0 to 4
        // as items and 5 as the footer. items is never null here, so an empty list still yields
        // the single footer row.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they hold only until the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // the last position is the footer
        if (position + 1 == getItemCount()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager =  recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets span rules. With other layout managers, the footer is
        // simply the last row.
        if (layoutManager instanceof GridLayoutManager){
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes all spans so it fills its own row, and items take one span
                    // each. With 3 spans, 5 items fill one full row plus two cells, then the
                    // footer follows.
                    int type = getItemViewType(position);
                    if(type == 2){
                        return gridManager.getSpanCount();
                    }else{
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class. Because the footer is the last position, any item holder's
        // position is below items.size().
        if (holder instanceof LobbyItemViewHolder) {
            ResultBean inApp = items.get(position);
            LobbyItemViewHolder itemHolder = (LobbyItemViewHolder) holder;
            if (inApp != null) {
                if (inApp.getSmallRoutineName() != null) {
                    itemHolder.nameText.setText(inApp.getSmallRoutineName());
                }
                if (inApp.getSmallRoutineIcon() != null) {
                    // the tag holds the url of the item already loaded into this view
                    String tag = (String) itemHolder.imageView.getTag();
                    // When the tag already equals the item's URL, both Glide loads are skipped, so
                    // rebinding the same item (as after setFooterState) doesn't reload. A new
                    // item, or a recycled view that last showed another URL, loads again.
                    if (!TextUtils.equals(inApp.getUrl(), tag)) {
                        // Background version of the icon, run through BlurTransformation with the
                        // given parameters.
                        Glide.with(itemHolder.imageView.getContext()).load(inApp.getSmallRoutineIcon())
                                .placeholder(android.R.color.darker_gray)
                                .error(android.R.color.darker_gray)
                                .transform(new BlurTransformation(15, 3))
                                .into(itemHolder.imageView);
                        Glide.with(itemHolder.iconView.getContext()).asBitmap().load(inApp.getSmallRoutineIcon())
                                .placeholder(R.drawable.fa_circle_default)
                                .error(R.drawable.fa_circle_default)
                                .into(new BitmapImageViewTarget(itemHolder.iconView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(itemHolder.iconView.getContext().getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        itemHolder.iconView.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                        // Stored after both loads are started, marking this view as showing this
                        // item.
                        itemHolder.imageView.setTag(inApp.getUrl());
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            int state = this.footerState;
            // 1: loading shown, 2: footer hidden, 3: end shown
            if (state == 1) {
                footerHolder.loadingBar.setVisibility(View.VISIBLE);
                footerHolder.loadingText.setVisibility(View.VISIBLE);
                footerHolder.endLayout.setVisibility(View.GONE);
            } else if (state == 2) {
                footerHolder.loadingBar.setVisibility(View.INVISIBLE);
                footerHolder.loadingText.setVisibility(View.INVISIBLE);
                footerHolder.endLayout.setVisibility(View.GONE);
            } else if (state == 3) {
                footerHolder.loadingBar.setVisibility(View.GONE);
                footerHolder.loadingText.setVisibility(View.GONE);
                footerHolder.endLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = CommonUtils.inflateLayout(parent, R.layout.fa_item_lobby_adapter, parent, false);
            // Each root view gets a type prefix plus a random UUID as its tag, so every created
            // view carries a distinct tag.
            view.setTag(CommonUtils.newBuilderWithString("ITEM").append(UUID.randomUUID().toString()).toString());
            return new LobbyItemViewHolder(view);
        } else if (viewType == 2) {
            view = CommonUtils.inflateLayout(parent, R.layout.fa_layout_refresh_footer, parent, false);
            view.setTag(CommonUtils.newBuilderWithString("FOOTER").append(UUID.randomUUID().toString()).toString());
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

}
