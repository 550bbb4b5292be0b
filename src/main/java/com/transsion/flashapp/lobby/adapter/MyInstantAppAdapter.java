/*
 * Shows the user's instant apps as fixed-width tiles in a RecyclerView, with position 3 reserved
 * for a "more" tile that opens FlashAppMoreActivity. addData copies the given list in, and
 * getItemCount adds the extra tile only when exactly three apps are held. Each view holder
 * attaches the shared click and long-click listeners, which map the tapped view back to an adapter
 * position. A click launches that app through FlashAppLauncher. A long click opens a
 * FavoritePopupMenu whose one entry records the app as a favorite and then calls the
 * FavoriteChangeListener.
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

import app.util.CommonUtils;
import flash.launch.DeviceInfo;
import flash.launch.FlashAppLauncher;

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

public class MyInstantAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<FlashApp> apps;

    /**
     * Entries for the long-press popup; the constructor adds one string, the add-to-favorite
     * label, so the menu always has that single item.
     */
    private List<String> menuItems;

    /**
     * Adapter positions of app tiles that have been attached to the window at least once; position
     * 3 is never added.
     */
    private Set<Integer> exposedPositions;

    /**
     * The context must have resources here because the menu label is read at once; clickListener
     * and longClickListener are field initializers, so they are already set before this body runs
     * and before any holder reads them.
     */
    public MyInstantAppAdapter(Context context) {
        apps = new ArrayList<>();
        menuItems = new ArrayList<>();
        exposedPositions = new HashSet<>();
        this.context = context;
        menuItems.add(context.getResources().getString(R.string.flashapp_add2favorite));

    }

    /**
     * A null list is ignored and the current tiles stay; otherwise the contents are copied into
     * the adapter's own list, so later changes to the caller's list are not seen until addData is
     * called again.
     */
    public void addData(List<FlashApp> beans) {
        if (beans != null) {
            apps.clear();
            apps.addAll(beans);
            notifyDataSetChanged();
        }
    }

    /**
     * Lets the owner react after the long-press menu has recorded a favorite.
     */
    public interface FavoriteChangeListener {
        void onFavoriteChanged();
    }

    private FavoriteChangeListener favoriteListener;

    public void setFavoriteListener(FavoriteChangeListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    @Override
    public int getItemCount() {
        // with exactly three apps, an extra "more" entry is shown at position 3
        return apps != null && apps.size() == 3 ? apps.size() + 1 : apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Falls through to RecyclerView's default, which gives no stable id.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyInstantAppViewHolder viewHolder = (MyInstantAppViewHolder) holder;

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        int screenWidth = DeviceInfo.getScreenWidth(context);
        // Converts 16dp to pixels, rounded to nearest; for example a density of 2.75 gives 16 *
        // 2.75 + 0.5 = 44.5, cast down to 44.
        int density = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        // The tile width is whatever CommonUtils.divSubMul returns for that pixel value, 2, the
        // screen width and 4; it is worked out again on every bind and set through the item view's
        // own layout params.
        int itemWidth = CommonUtils.divSubMul(density, 2, screenWidth, 4);

        layoutParams.width = itemWidth;
        viewHolder.itemLayout.setLayoutParams(layoutParams);

        // Only the position is tested, so position 3 shows the "more" tile whenever the list
        // reaches that far, not just when exactly three apps are held.
        if (position == 3) {
            viewHolder.nameView.setText(viewHolder.iconView.getContext().getResources()
                    .getString(R.string.flashapp_more));
            Glide.with(viewHolder.iconView.getContext())
                    .asBitmap()
                    .load(R.drawable.fa_ic_more)
                    .error(R.drawable.fa_circle_default)
                    .into(new BitmapImageViewTarget(viewHolder.iconView) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            // Glide calls this with the decoded bitmap; wrapping it in a
                            // RoundedBitmapDrawable with setCircular clips it to a circle instead
                            // of showing the square image.
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                                    .create(viewHolder.iconView.getContext().getResources(), resource);
                            drawable.setCircular(true);
                            viewHolder.iconView.setImageDrawable(drawable);
                        }
                    });
        } else {
            // Any other position indexes apps directly; with an empty list flashApp stays null and
            // the tile keeps whatever it showed before.
            FlashApp flashApp = null;
            if (apps != null && apps.size() > 0) {
                flashApp = apps.get(position);
            }

            if (flashApp != null) {
                // Name and icon are each set only when present, so a missing one leaves that view
                // unchanged.
                if (flashApp.getName() != null) {
                    viewHolder.nameView.setText(flashApp.getName());
                }

                if (flashApp.getIconUrl() != null) {
                    // The default circle shows while the URL loads and again if the load fails;
                    // only a loaded bitmap goes through the circular wrapper below.
                    Glide.with(viewHolder.iconView.getContext())
                            .asBitmap()
                            .load(flashApp.getIconUrl())
                            .placeholder(R.drawable.fa_circle_default)
                            .error(R.drawable.fa_circle_default)
                            .into(new BitmapImageViewTarget(viewHolder.iconView) {

                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                                            .create(viewHolder.iconView.getContext().getResources(), resource);
                                    drawable.setCircular(true);
                                    viewHolder.iconView.setImageDrawable(drawable);
                                }
                            });
                }
            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position, the "more" tile included, uses this one layout; viewType is not
        // consulted.
        return new MyInstantAppViewHolder(CommonUtils.inflateLayout(parent, R.layout
                .fa_item_myinstantapp_recently_adapter, parent, false));
    }


    /**
     * Holds the name, icon and sizing container of a tile, and attaches the adapter's shared
     * listeners once per created view rather than on every bind.
     */
    class MyInstantAppViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private ImageView iconView;
        private LinearLayout itemLayout;

        public MyInstantAppViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(longClickListener);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            itemLayout = itemView.findViewById(R.id.ll_item);

        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Each position is recorded once; position 3 is skipped, and so is a position whose app
        // entry is null.
        if (holder.getAdapterPosition() != 3
                && !exposedPositions.contains(holder.getAdapterPosition())) {
            if (apps != null && apps.size() > 0
                    && apps.get(holder.getAdapterPosition()) != null) {
                exposedPositions.add(holder.getAdapterPosition());
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view is a direct child of the RecyclerView, so the parent can map it to
            // its adapter position.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int posotion = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION comes back when the view is no longer tied to an adapter item, such as
            // while it is being removed; the click is dropped then.
            if (posotion == RecyclerView.NO_POSITION) {
                return;
            }

            if (posotion == 3) {
                // The "more" tile opens the full list, tagging where it was opened from through
                // the "position" extra.
                Intent intent = new Intent(v.getContext(), FlashAppMoreActivity.class);
                intent.putExtra("position", "A-Z MyInstantApp");
                v.getContext().startActivity(intent);
            } else {
                if (apps != null && apps.size() > 0) {
                    FlashApp flashApp = apps.get(posotion);
                    if (flashApp != null) {
                        // Launches the app with the source tag "az" and the tile's position.
                        FlashAppLauncher.launch(v.getContext(), flashApp, "az", posotion);
                    }
                }
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Context context = v.getContext();
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            // The "more" tile gets no menu, but returning true still consumes the long press.
            if (position == 3) {
                return true;
            }
            FavoritePopupMenu favoritePopupMenu = new FavoritePopupMenu(context);
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            // The menu is anchored at the horizontal centre of the tile's top edge on screen; for
            // example a tile at x = 100 with width 200 gives anchorX 200.
            int anchorX = location[0] + v.getWidth() / 2;
            int anchorY = location[1];
            favoritePopupMenu.show(v, position, anchorX, anchorY, menuItems,
                    new FavoritePopupMenu.PopupMenuListener() {

                        @Override
                        public boolean onMenuItemTouch(View parent, View child, int position) {
                            return true;
                        }

                        @Override
                        public void onMenuItemClick(View parent, int position, int id) {
                            // This position is the one the popup passes back, not the outer one,
                            // and it indexes apps directly.
                            if(apps == null || apps.get(position) == null) {
                                return;
                            }

                            // Stores the app as a favorite under the current account's user id,
                            // then notifies the listener if one is set.
                            FlashModel.getInstance(MyInstantAppAdapter.this.context).recordFavoriteFlashApp(AccountHelper
                                            .getCurrUserId(MyInstantAppAdapter.this.context),
                                    apps.get(position));
                            if (favoriteListener != null) {
                                favoriteListener.onFavoriteChanged();
                            }

                        }
                    });

            // Consuming the long press keeps the plain click listener from also firing for the
            // same gesture.
            return true;
        }
    };
}
