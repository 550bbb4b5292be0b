/*
 * Shows a user's favorite flash apps as RecyclerView cells, each a quarter of the usable screen
 * width, with a circular icon and a name. addData replaces the backing list and triggers a full
 * rebind, and onBindViewHolder fills each cell. Every holder shares one click listener and one
 * long-click listener, which work out the tapped cell's adapter position when the event happens. A
 * tap either launches the app or opens FlashAppMoreActivity. A long press shows a popup menu whose
 * actions write through FlashModel for the current account and then call the OnDataChangeListener,
 * so setListener must run before any menu choice.
 */
package com.transsion.flashapp.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.lobby.FlashAppMoreActivity;
import com.transsion.flashapp.lobby.utils.DisplayUtils;
import com.transsion.flashapp.lobby.widget.FlashAppPopupMenu;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import flash.app.module.Drawables;
import flash.FlashAppLauncher;
import flash.app.module.Ids;
import flash.app.module.Layouts;
import flash.app.module.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. addData only clears and refills it, so it is never null here, and the caller's
     * list object is not kept.
     */
    private List<FlashApp> apps = new ArrayList<>();
    private Context context;
    /**
     * Popup labels, in order. A label's index becomes the itemIndex passed to onMenuItemClick:
     * index 0 leads to recordFavoriteFlashApp and index 1 to deleteFavirateFlashApp. Reordering
     * these adds changes which action each label triggers.
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Called after every menu action with no null check, so it must be set through setListener
     * before the menu is used.
     */
    private OnDataChangeListener listener;
    // Adapter positions whose item has already been attached to the window
    private Set<Integer> viewedPositions = new HashSet<>();

    public FavoriteAdapter(Context context) {
        this.context = context;
        menuItems.add(context.getResources().getString(Strings.flashapp_topping));
        menuItems.add(this.context.getResources().getString(Strings.flashapp_delete));
    }

    /**
     * Shared by every holder. The position is read from the view at click time rather than
     * captured at bind time, so it reflects the current layout. The cast requires the item view to
     * be a direct child of the RecyclerView.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION is returned while a view is being removed or before layout catches up
            // with a data change. Returning here keeps -1 from reaching apps.get.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Position 3 opens the full list
            if (position == 3) {
                // This check runs before any list lookup, so position 3 starts
                // FlashAppMoreActivity without extras whatever app is bound there. Every other
                // position launches apps.get(position), with source tag "az" and that index.
                Intent it = new Intent(v.getContext(), FlashAppMoreActivity.class);
                v.getContext().startActivity(it);
            } else {
                if (apps != null && apps.size() > 0) {
                    FlashApp item = apps.get(position);
                    if (item != null) {
                        FlashAppLauncher.startFlashApp(v.getContext(), item, "az", position);
                    }
                }
            }
        }
    };

    /**
     * The popup is anchored at the horizontal center of the cell's top edge in screen coordinates;
     * for example, a 246px-wide cell at x=100 gives x=223. Returning true consumes the long press,
     * so the click listener does not also fire.
     */
    private View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            final FlashAppPopupMenu menu = new FlashAppPopupMenu(v.getContext());
            menu.show(v,
                    position,
                    location[0] + v.getWidth() / 2, location[1],
                    menuItems, new FlashAppPopupMenu.OnMenuActionListener() {
                        @Override
                        public boolean onMenuShow(View v, View menuView, int position) {
                            return true;
                        }

                        @Override
                        public void onMenuItemClick(View v, int position, int itemIndex) {
                            // This position is the one handed to menu.show, so it indexes the list
                            // as it stood at long-press time.
                            if (apps != null && apps.get(position) != null) {
                                if (itemIndex == 0) {
                                    FlashModel.getInstance(context).recordFavoriteFlashApp(AccountHelper.getCurrUserId(context), apps.get(position));
                                } else if (itemIndex == 1) {
                                    FlashModel.getInstance(context).deleteFavirateFlashApp(AccountHelper.getCurrUserId(context), apps.get(position));
                                }
                            }
                            // Runs even when the item was null and nothing was written, so the
                            // caller is asked to refresh either way.
                            listener.onDataChanged();
                        }
                    });
            return true;
        }
    };

    /**
     * A null argument leaves the current data in place, while an empty list clears it.
     * notifyDataSetChanged rebinds every visible cell because no per-item diff is computed.
     */
    public void addData(List<FlashApp> dataList) {
        if (dataList != null) {
            apps.clear();
            this.apps.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    /**
     * Defers to RecyclerView.Adapter, which returns NO_ID, so items carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each cell gets a quarter of the screen width after removing 16dp on both sides. On a 1080px
     * screen where dpToPx gives 48 for 16dp, that is (1080 - 96) / 4 = 246px. The width is written
     * into the item view's LayoutParams object, which is then also set on itemLayout.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashApp item = apps.get(position);
        final FavoriteHolder favoriteHolder = (FavoriteHolder) holder;
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int width = (DisplayUtils.getScreenWidth(context) - 2 * DisplayUtils.dpToPx(context, 16.0F));
        layoutParams.width = width / 4;
        favoriteHolder.itemLayout.setLayoutParams(layoutParams);
        // A null item, name or icon URL skips the matching view update.
        if (item != null) {
            if (item.getName() != null) {
                favoriteHolder.nameView.setText(item.getName());
            }

            if (item.getIconUrl() != null) {
                Glide.with(favoriteHolder.iconView.getContext())
                        .asBitmap()
                        .load(item.getIconUrl())
                        .placeholder(Drawables.fa_circle_default)
                        .error(Drawables.fa_circle_default)
                        .into(new BitmapImageViewTarget(favoriteHolder.iconView) {
                            // Overriding setResource replaces the plain bitmap with a circular
                            // RoundedBitmapDrawable. The placeholder and error drawables do not
                            // pass through here, so they are shown as they are.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(favoriteHolder.iconView.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                favoriteHolder.iconView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.fa_item_myinstantapp_favorite_adapter, parent, false);
        return new FavoriteHolder(view);
    }


    /**
     * Records the adapter position of each attached cell whose item is non-null. The set only
     * grows, and addData does not clear it, so positions stay recorded across reloads.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!viewedPositions.contains(holder.getAdapterPosition())){
            if (apps != null && apps.size()>0
                    && apps.get(holder.getAdapterPosition())!=null){
                viewedPositions.add(holder.getAdapterPosition());
            }
        }
    }

    /**
     * Attaches the adapter's shared listeners to the item view and caches the three child views,
     * so binding does no view lookups.
     */
    class FavoriteHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        private LinearLayout itemLayout;

        public FavoriteHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onItemClickListener);
            itemView.setOnLongClickListener(onItemLongClickListener);
            nameView = (TextView) itemView.findViewById(Ids.tv_name);
            iconView = (ImageView) itemView.findViewById(Ids.iv_icon);
            itemLayout = (LinearLayout) itemView.findViewById(Ids.ll_item);
        }
    }

    /**
     * Notified after a popup menu action has run against the stored favorites.
     */
    public interface OnDataChangeListener {
        void onDataChanged();
    }
}
