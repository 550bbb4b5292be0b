/*
 * Shows a list of FlashApp entries, each as a name and a rounded icon, and launches the tapped app
 * through FlashAppLauncher. addData swaps in the caller's list and rebinds everything; a null list
 * shows no rows. When a row is attached to the window, its adapter position is recorded in a set
 * if the app at that position is non-null.
 */
package com.transsion.flashapp.lobby.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import flash.FlashAppLauncher;
import flash.kit.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference, not a copy, so changes the caller later makes to that
     * list appear on the next bind.
     */
    private List<FlashApp> apps;
    /**
     * Positions are only ever added to this set, never removed, even when addData swaps in a new
     * list.
     */
    private Set<Integer> boundPositions = new HashSet<>();
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener holds no position, so it is recovered from the clicked view's
            // RecyclerView parent.
            int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);

            FlashApp flashApp = null;
            if (apps != null && apps.size() > 0 && pos >= 0) {
                // pos is checked against -1, as in LobbyListAdapter.
                flashApp = apps.get(pos);
            } else {
                return;
            }

            if (flashApp != null) {
                // The launcher receives the context, the app, the constant "4" and the tapped
                // position.
                FlashAppLauncher.startFlashApp(v.getContext(), flashApp, "4", pos);
            }
        }
    };

    /**
     * Replaces the whole list reference. Passing null empties the display, since getItemCount then
     * returns 0.
     */
    public void addData(List<FlashApp> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fa_item_more_flashapp_adapter, parent, false));
    }

    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the default view type, and onCreateViewHolder always inflates the same
        // layout whatever viewType it receives.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder only ever creates MoreViewHolder instances.
        MoreViewHolder redManHolder = (MoreViewHolder) holder;
        redManHolder.bindApp(apps.get(position));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // remember positions that have already been shown
        if (!boundPositions.contains(holder.getAdapterPosition())) {
            if (apps != null && apps.size() > 0) {
                if (apps.get(holder.getAdapterPosition()) != null) {
                    boundPositions.add(holder.getAdapterPosition());
                }
            }
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        public MoreViewHolder(View view) {
            super(view);
            view.setOnClickListener(itemClickListener);
            iconView = (ImageView)view.findViewById(R.id.iv_game_icon);
            nameView = (TextView)view.findViewById(R.id.tv_name);
        }

        /**
         * A null name or a null icon URL skips that view, leaving whatever the view already
         * showed.
         */
        private void bindApp(FlashApp app) {
            if (app != null) {
                if (null != app.getName()){
                    nameView.setText(app.getName());
                }
                if (null != app.getIconUrl()) {
                    // Loaded as a bitmap so that setResource can wrap it in a
                    // RoundedBitmapDrawable with a 15-pixel corner radius. The rounded default
                    // drawable shows while loading or on failure.
                    Glide.with(iconView.getContext()).asBitmap().load(app.getIconUrl())
                            .placeholder(R.drawable.fa_roundbg_default).error(R.drawable.fa_roundbg_default)
                            .into(new BitmapImageViewTarget(iconView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(iconView.getContext().getResources(), resource);
                                    roundedBitmapDrawable.setCornerRadius(15.0F);
                                    iconView.setImageDrawable(roundedBitmapDrawable);
                                }
                            });
                }

            }
        }
    }

}
