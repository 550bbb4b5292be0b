/*
 * Shows recently used flash apps as RecyclerView cells a quarter of the usable screen width, and
 * adds a trailing "more" cell only when exactly three apps are present. getItemCount,
 * onBindViewHolder and both shared listeners treat position apps.size() as that extra cell, so
 * they must agree on it. Tapping an app launches it, and tapping the extra cell opens
 * FlashAppMoreActivity. Long-pressing an app offers one menu action, which stores the app as a
 * favorite through FlashModel and then notifies the OnDataChangeListener if one is set.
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

public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, refilled in place by addData. Its size decides whether the extra cell exists
     * and at which position it sits.
     */
    private List<FlashApp> apps = new ArrayList<>();
    private Context context;
    /**
     * Holds a single label, so every onMenuItemClick performs the same add-to-favorites action
     * whatever its itemIndex.
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Optional here, since the menu handler checks it for null before notifying.
     */
    private OnDataChangeListener listener;
    // Adapter positions whose item has already been attached to the window
    private Set<Integer> viewedPositions = new HashSet<>();

    public RecentAdapter(Context context) {
        this.context = context;
        menuItems.add(context.getResources().getString(Strings.flashapp_add2favorite));
    }

    /**
     * Shared click handler; the position is read from the view at click time.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            // The cell after the last app is the "more" entry
            if (position == apps.size()) {
                // With three apps, position 3 equals apps.size() and lands here, passing a
                // "position" extra to FlashAppMoreActivity. With any other count no cell has that
                // position, so this branch is not taken.
                Intent it = new Intent(v.getContext(), FlashAppMoreActivity.class);
                it.putExtra("position", "A-Z MyInstantApp");
                v.getContext().startActivity(it);
            } else {
                // The emptiness check keeps apps.get from running on an empty list. Any other
                // position launches that app with source tag "az" and its cell index.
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
     * The extra cell gets no menu, but the long press is still consumed by returning true. For app
     * cells the popup is anchored at the horizontal center of the cell's top edge on screen.
     */
    private View.OnLongClickListener onItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != apps.size()){
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                final FlashAppPopupMenu menu = new FlashAppPopupMenu(v.getContext());
                menu.show(v, position, location[0] + v.getWidth() / 2, location[1], menuItems,
                        new FlashAppPopupMenu.OnMenuActionListener() {
                            @Override
                            public boolean onMenuShow(View v, View menuView, int position) {
                                return true;
                            }

                            @Override
                            public void onMenuItemClick(View v, int position, int itemIndex) {
                                // Uses the position captured when the menu opened. The listener is
                                // told only when an app was actually recorded.
                                if (apps != null && apps.get(position) != null) {
                                    FlashModel.getInstance(context).recordFavoriteFlashApp(AccountHelper.getCurrUserId(context), apps.get(position));
                                    if (listener != null){
                                        listener.onDataChanged();
                                    }
                                }
                            }
                        });
            }
            return true;
        }
    };

    /**
     * A null argument keeps the current list. Otherwise the contents are replaced and every cell
     * rebinds, which also adds or drops the extra cell as the size changes.
     */
    public void addData(List<FlashApp> dataList) {
        if (dataList != null) {
            apps.clear();
            this.apps.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Only a size of exactly three adds the cell. For example, 2 apps give 2 cells, 3 apps give 4
     * cells with the extra at index 3, and 4 apps give 4 cells with no extra.
     */
    @Override
    public int getItemCount() {
        // Three apps get an extra "more" entry
        return (apps != null && apps.size() == 3) ? (apps.size() + 1) : apps.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setListener(OnDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The cell width is the same quarter of the screen width minus two 16dp margins used for app
     * cells. Position apps.size() binds the extra cell with the flashapp_more label and the
     * fa_ic_more icon, and no placeholder is set for it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecentHolder recentHolder = (RecentHolder) holder;
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int width = (DisplayUtils.getScreenWidth(context) - 2 * DisplayUtils.dpToPx(context, 16.0F));
        layoutParams.width = width / 4;
        recentHolder.itemLayout.setLayoutParams(layoutParams);
        if (position == apps.size()) {
            recentHolder.nameView.setText(recentHolder.iconView.getContext().getResources().getString(Strings.flashapp_more));
            Glide.with(recentHolder.iconView.getContext())
                    .asBitmap()
                    .load(Drawables.fa_ic_more)
                    .error(Drawables.fa_circle_default)
                    .into(new BitmapImageViewTarget(recentHolder.iconView) {
                        // The bundled icon is loaded as a bitmap so it can be rounded the same way
                        // as remote app icons.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(recentHolder.iconView.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            recentHolder.iconView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Other positions bind the app at that index. When the list is empty the cell is left
            // as it was.
            FlashApp item = null;
            if (apps != null && apps.size() > 0){
                item = apps.get(position);
            }

            if (item != null) {
                if (item.getName() != null) {
                    recentHolder.nameView.setText(item.getName());
                }

                if (item.getIconUrl() != null) {
                    Glide.with(recentHolder.iconView.getContext())
                            .asBitmap()
                            .load(item.getIconUrl())
                            .placeholder(Drawables.fa_circle_default)
                            .error(Drawables.fa_circle_default)
                            .into(new BitmapImageViewTarget(recentHolder.iconView) {
                                // Wraps the loaded bitmap in a circular RoundedBitmapDrawable. The
                                // placeholder and error drawables are shown unrounded.
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(recentHolder.iconView.getContext().getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    recentHolder.iconView.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.fa_item_myinstantapp_recently_adapter, parent, false);
        return new RecentHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Position 3 is excluded before apps.get runs, because with three apps that index is the
        // extra cell and has no entry in apps. Other cells with non-null items add their position
        // to a set that only grows.
        if (holder.getAdapterPosition() != 3
                && !viewedPositions.contains(holder.getAdapterPosition())){
            if (apps != null && apps.size()>0
                    && apps.get(holder.getAdapterPosition())!=null){
                viewedPositions.add(holder.getAdapterPosition());
            }
        }
    }

    /**
     * Attaches the adapter's shared listeners to the item view and caches the name, icon and
     * layout views used when binding.
     */
    class RecentHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private LinearLayout itemLayout;
        public RecentHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onItemClickListener);
            itemView.setOnLongClickListener(onItemLongClickListener);
            nameView = (TextView) itemView.findViewById(Ids.tv_name);
            iconView = (ImageView) itemView.findViewById(Ids.iv_icon);
            itemLayout = (LinearLayout) itemView.findViewById(Ids.ll_item);
        }
    }

    /**
     * Notified after a long-press menu action has recorded an app as a favorite.
     */
    public interface OnDataChangeListener {
        void onDataChanged();
    }
}
