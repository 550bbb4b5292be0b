/*
 * Binds a user's favourite FlashApps as fixed-width cells with circular icons and handles taps on
 * them. The adapter keeps its own copy of the list given to addData. A tap on any position except
 * 3 launches that app, and position 3 opens FlashAppMoreActivity. A long press opens a
 * FavoritePopupMenu whose two entries, read from string resources in the constructor, act on the
 * pressed app through FlashModel for the current account. After a menu choice, the
 * ItemChangeListener set by setCallback is told so the owner can reload.
 */
package com.transsion.flashapp.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.flashapp.account.AccountHelper;
import com.transsion.flashapp.lobby.FlashAppMoreActivity;
import com.transsion.flashapp.lobby.widget.FavoritePopupMenu;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import flash.launch.DeviceInfo;
import flash.launch.FlashAppLauncher;
import app.util.CommonUtils;

public class FavoriteFlashAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after every popup menu choice, whichever entry was picked.
     */
    public interface ItemChangeListener {
        void onItemChanged();
    }

    private List<FlashApp> apps = new ArrayList<>();
    /**
     * Menu labels in the order the popup reports indices: 0 is the topping string and 1 is the
     * delete string. onMenuItemClick depends on this order.
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Adapter positions whose app was non-null when their view first attached; as a set, it holds
     * each position at most once.
     */
    private Set<Integer> attachedPositions = new HashSet<>();

    private Context context;
    private ItemChangeListener callback;

    public FavoriteFlashAppAdapter(Context context) {
        super();
        this.context = context;
        menuItems.add(context.getResources().getString(R.string.flashapp_topping));
        menuItems.add(this.context.getResources().getString(R.string.flashapp_delete));
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to inApps don't reach the
     * adapter. A null inApps makes addAll throw.
     */
    public void addData(List<FlashApp> inApps) {
        this.apps.clear();
        this.apps.addAll(inApps);
        notifyDataSetChanged();
    }

    public void setCallback(ItemChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Shared by every holder. The position is looked up from the clicked view at click time, so a
     * recycled view acts on the item it currently shows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RecyclerView parent = (RecyclerView) v.getParent();
            // NO_POSITION means the view no longer maps to an item, so the click is ignored.
            int curPosition = parent.getChildAdapterPosition(v);
            if (curPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // the item at position 3 opens the full list
            if (curPosition != 3) {
                if (apps != null && apps.size() > 0) {
                    FlashApp app = apps.get(curPosition);
                    if (app != null) {
                        // Launches with the source tag "az" and the tapped position.
                        FlashAppLauncher.launch(v.getContext(), app, "az", curPosition);
                    }
                }
                return;
            }
            Intent intent = new Intent(v.getContext(), FlashAppMoreActivity.class);
            v.getContext().startActivity(intent);
        }
    };

    /**
     * Anchors the popup at the horizontal centre and top edge of the pressed view in screen
     * coordinates. For example, a view at x 100 that is 200 px wide gives anchor x 200.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final RecyclerView parent = (RecyclerView) v.getParent();
            final int pos = parent.getChildAdapterPosition(v);
            int[] loactionPoints = new int[2];
            v.getLocationOnScreen(loactionPoints);
            FavoritePopupMenu favoritePopupMenu = new FavoritePopupMenu(v.getContext());
            favoritePopupMenu.show(v, pos, loactionPoints[0] + v.getWidth() / 2, loactionPoints[1],
                menuItems, new FavoritePopupMenu.PopupMenuListener() {
                    @Override
                    public void onMenuItemClick(View view, int pos, int position) {
                        if (apps != null && apps.get(pos) != null) {
                            if (position == 0) {
                                FlashModel.getInstance(context).recordFavoriteFlashApp(AccountHelper.getCurrUserId(context), apps.get(pos));
                            } else if (position == 1) {
                                FlashModel.getInstance(context).deleteFavirateFlashApp(AccountHelper.getCurrUserId(context), apps.get(pos));
                            }
                        }
                        // Runs after either choice so the owner can refresh what it shows.
                        callback.onItemChanged();
                    }

                    @Override
                    public boolean onPrepareMenu(View view, View childView, int pos) {
                        // Returning true lets the menu open for every item.
                        return true;
                    }
                });
            return true;
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashApp inApp = null;
        inApp = apps.get(position);
        FavoriteViewHolder favoriteHolder = (FavoriteViewHolder) holder;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int width = DeviceInfo.getScreenWidth(context);
        // 16 dp converted to pixels and rounded: with density 2.0 this is (int)(32 + 0.5) = 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        // The cell width comes from the screen width, that padding and the numbers 2 and 4 through
        // CommonUtils.divSubMul. It is recomputed on every bind.
        int itemWidth = CommonUtils.divSubMul(padding, 2, width, 4);
        // The width is written into the itemView's layout params, which are then applied through
        // itemLayout.
        lp.width = itemWidth;
        favoriteHolder.itemLayout.setLayoutParams(lp);
        if (inApp != null) {
            if (inApp.getName() != null) {
                favoriteHolder.nameText.setText(inApp.getName());
            }
            if (inApp.getIconUrl() != null) {
                Glide.with(favoriteHolder.iconView.getContext()).asBitmap().load(inApp.getIconUrl())
                        .placeholder(R.drawable.fa_circle_default).error(R.drawable.fa_circle_default)
                        .into(new BitmapImageViewTarget(favoriteHolder.iconView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Wraps the loaded bitmap in a drawable clipped to a circle
                                // instead of showing it square.
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(favoriteHolder.iconView.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                favoriteHolder.iconView.setImageDrawable(circularBitmapDrawable);
                            }
                });
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        view = CommonUtils.inflateLayout(parent, R.layout.fa_item_myinstantapp_favorite_adapter, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only a non-empty list with a non-null app at the holder's current adapter position gets
        // that position recorded.
        if (!attachedPositions.contains(holder.getAdapterPosition())
            && this.apps != null
            && this.apps.size() > 0
            && this.apps.get(holder.getAdapterPosition()) != null) {
            attachedPositions.add(holder.getAdapterPosition());
        }
    }

    class FavoriteViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView iconView;
        private LinearLayout itemLayout;

        /**
         * Listeners are set once here rather than on each bind, because they resolve the item's
         * position themselves.
         */
        public FavoriteViewHolder(View view) {
            super(view);
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

}
