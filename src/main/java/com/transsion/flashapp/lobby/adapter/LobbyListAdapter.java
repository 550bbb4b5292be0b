/*
 * Shows a list of flash-app entries in a RecyclerView, followed by one extra footer row whose look
 * follows a numeric state. Callers replace the whole list with addData and change the footer with
 * setFooterState, and both calls rebind every row. Binding loads each entry's icon twice through
 * Glide: once into a rounded-corner cover image and once into a rounded bitmap icon. A tap turns
 * the tapped entry into a FlashApp, logs click statistics and opens the detail screen with it.
 * When the adapter is attached to a grid, the footer is made to span the full row width.
 */
package com.transsion.flashapp.lobby.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.flashapp.common.Logger;
import com.transsion.flashapp.lobby.FlashAppDetailActivity;
import com.transsion.flashapp.lobby.utils.RoundedCornersTransform;
import com.transsion.xlauncher.library.engine.stats.EngineStats;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean;

import flash.kit.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LobbyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The backing list is created here and never reassigned in this class, so getItemCount always
     * sees a non-null list and returns its size plus one.
     */
    private List<FlashListBean.DataBean.ResultBean> items = new ArrayList<>();
    // footer state: 1 = loading, 2 = hidden, 3 = end reached
    private int footerState = 2;

    /**
     * One listener instance is shared by every item holder, which registers it in its constructor.
     * Because the listener holds no position, the position is recovered from the clicked view's
     * RecyclerView parent.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getChildAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the view has no
            // current adapter position, for example during a layout pass. That case is dropped
            // just below.
            int pos = ((RecyclerView)v.getParent()).getChildAdapterPosition(v);
            if (pos < 0) {
                return;
            }

            FlashListBean.DataBean.ResultBean item = null;
            if (items != null && items.size() > 0) {
                item = items.get(pos);
            } else {
                return;
            }

            if(item != null) {
                // The statistics bundle sends the position as placement_id and identifies the
                // entry by its id and name. Numbers are turned into strings, so position 4 is sent
                // as "4".
                Bundle param = new Bundle();
                param.putString("curPage", "list");
                param.putString("lastPage", "az");
                param.putString("placement_id", pos+"");
                param.putString("itemid", item.getId()+"");
                param.putString("itemname", item.getSmallRoutineName());
                param.putString("algoExpeIds", "");
                EngineStats.getInstance().logAthenaEvent(10348001, "a_z_cl", param);
                EngineStats.getInstance().logEvent("MInstantAppClickAll_1");
                EngineStats.getInstance().logAthenaEvent(10348001, "MInstantAppClickAll_1", null);
                // The detail screen receives the converted FlashApp and the tapped position as
                // extras.
                Intent intent = new Intent(v.getContext(), FlashAppDetailActivity.class);
                intent.putExtra("flashapp", toFlashApp(item));
                intent.putExtra("item_position", pos);
                v.getContext().startActivity(intent);

            }
        }
    };

    public LobbyListAdapter() {
        new HashSet<>();
    }

    /**
     * Copies the list entry's fields into a new FlashApp, using the entry id for both the id and
     * the push id. A null entry yields an empty FlashApp rather than null, so callers always get
     * an object.
     */
    private FlashApp toFlashApp(FlashListBean.DataBean.ResultBean item) {
        FlashApp fla = new FlashApp();
        if (item != null) {
            Logger.info("getFlashApp  " + item.getSmallRoutineFirstType());
            fla.setId(item.getId());
            fla.setAppId(item.getSmallRoutineDevId());
            fla.setPushId(item.getId());
            fla.setMd5(item.getMd5());
            fla.setType(item.getOpenMode());
            fla.setName(item.getSmallRoutineName());
            fla.setDescription(item.getSmallRoutineDescription());
            fla.setUrl(item.getUrl());
            fla.setIconUrl(item.getSmallRoutineIcon());
            fla.setMinSupportVersion(item.getSdkVersion());
            fla.setFirCategory(item.getSmallRoutineFirstType());
            fla.setButtonSwitch(item.getButtonSwitch());
            fla.setDetail(item.getSmallRoutineBanner());
            fla.setOpenedBy(item.getOpenedBy());
            fla.setShowLoading(item.getShowLoading());
        }
        return fla;
    }

    /**
     * Replaces the current contents instead of appending: the list is cleared and refilled, so
     * passing 20 entries after 40 leaves 20. A null argument is ignored and leaves both the
     * contents and the display as they were.
     */
    public void addData(List<FlashListBean.DataBean.ResultBean> itemList){
        if (null != itemList){
            items.clear();
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Any int is stored. onBindViewHolder reacts only to 1, 2 or 3 and leaves the footer views
     * unchanged for any other value. notifyDataSetChanged rebinds all rows, not just the footer.
     */
    public void setFooterState(int newState){
        footerState = newState;
        notifyDataSetChanged();
    }

    /**
     * The extra row is the footer, so an empty list still yields a count of 1. For example, 10
     * entries give 11 rows: positions 0 to 9 are items and 10 is the footer.
     */
    public int getItemCount() {
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }


    // view type 1: item, 2: footer (always the last position)
    @Override
    public int getItemViewType(int position) {
        // With 10 entries the count is 11, so position 10 satisfies 10+1 == 11 and becomes the
        // footer.
        if ((position+1) == getItemCount()){
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets a span lookup; any other layout manager is left unchanged.
        RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
        if (mgr instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)mgr;
            // The footer takes every span of its row so it sits alone across the full width, while
            // each item takes one span. With a span count of 3, items fill rows three at a time
            // and the footer gets a row of its own.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the position, selects the branch. Item holders index items
        // directly, which works because the footer always sits after the last item.
        if (holder instanceof ItemViewHolder){
            FlashListBean.DataBean.ResultBean item = items.get(position);
            ItemViewHolder myHolder = (ItemViewHolder)holder;
            if (null != item){
                if (null != item.getSmallRoutineName()){
                    myHolder.titleView.setText(item.getSmallRoutineName());
                }
                if (item.getSmallRoutineIcon() != null){
                    // The cover's tag holds the URL of the entry whose images were last requested
                    // into this holder. When the entry being bound has the same URL, both image
                    // requests are skipped, so a rebind from notifyDataSetChanged does not reload
                    // them. The tag is compared with getUrl, while the images themselves come from
                    // getSmallRoutineIcon.
                    String iconUrl = (String) myHolder.coverView.getTag();
                    if(!TextUtils.equals(item.getUrl(), iconUrl)) {
                        // The cover shows a dark gray color while loading or on failure, then the
                        // icon with RoundedCornersTransform applied using the arguments 15 and 3.
                        Glide.with(myHolder.coverView.getContext()).load(item.getSmallRoutineIcon())
                                .placeholder(android.R.color.darker_gray).error(android.R.color.darker_gray)
                                .transform(new RoundedCornersTransform(15, 3))
                                .into(myHolder.coverView);
                        // Loaded as a raw bitmap so that setResource can wrap it in an
                        // anti-aliased RoundedBitmapDrawable instead of showing the plain bitmap.
                        Glide.with(myHolder.iconView.getContext()).asBitmap().load(item.getSmallRoutineIcon())
                                .placeholder(R.drawable.fa_circle_default).error(R.drawable.fa_circle_default)
                                .into(new BitmapImageViewTarget(myHolder.iconView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(myHolder.iconView.getContext().getResources(), resource);
                                        roundedBitmapDrawable.setAntiAlias(true);
                                        myHolder.iconView.setImageDrawable(roundedBitmapDrawable);
                                    }
                                });
                        myHolder.coverView.setTag(item.getUrl());
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            // Every state sets all three views, because a recycled footer holder may carry the
            // views of a previous state. State 2 uses INVISIBLE so the loading views keep their
            // space while hidden; state 3 removes them and shows the end layout.
            switch (footerState) {
                case 1:
                    footerHolder.loadingProgress.setVisibility(View.VISIBLE);
                    footerHolder.loadingText.setVisibility(View.VISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.loadingProgress.setVisibility(View.INVISIBLE);
                    footerHolder.loadingText.setVisibility(View.INVISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    footerHolder.loadingProgress.setVisibility(View.GONE);
                    footerHolder.loadingText.setVisibility(View.GONE);
                    footerHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fa_item_lobby_adapter, parent, false);
            view.setTag("ITEM"+UUID.randomUUID().toString());
            return new ItemViewHolder(view);
        } else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fa_layout_refresh_footer, parent,false);
            view.setTag("FOOTER"+ UUID.randomUUID().toString());
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Holder for an entry row. The shared click listener is attached once when the holder is
     * created, not on every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView, iconView;
        private TextView titleView;
        public ItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(itemClickListener);
            coverView = (ImageView)view.findViewById(R.id.imageView);
            titleView = (TextView)view.findViewById(R.id.item_home_tv);
            iconView = (ImageView)view.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Holder for the footer row, keeping the three views that the footer state switches on and
     * off.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        TextView loadingText;
        LinearLayout endLayout;
        FooterViewHolder(View itemView) {
            super(itemView);
            loadingProgress = (ProgressBar)itemView.findViewById(R.id.pb_loading);
            loadingText = (TextView)itemView.findViewById(R.id.tv_loading);
            endLayout = (LinearLayout)itemView.findViewById(R.id.ll_end);
        }
    }
}
