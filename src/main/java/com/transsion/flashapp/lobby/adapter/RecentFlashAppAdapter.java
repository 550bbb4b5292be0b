/*
 * Lists recently used flash apps as icon-and-name tiles and launches the tapped one. addData keeps
 * the caller's list itself rather than a copy and redraws everything. Binding goes through
 * RecentViewHolder.bind, which loads the icon with Glide into a RoundedIconTarget so it is shown
 * with rounded corners. A shared click listener turns the tapped view back into an adapter
 * position and passes that app to FlashAppLauncher with the source tag "4".
 */
package com.transsion.flashapp.lobby.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import flash.launch.FlashAppLauncher;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.List;

public class RecentFlashAppAdapter extends RecyclerView.Adapter {

    private List<FlashApp> apps;

    public void addData(List<FlashApp> beans) {
        // The list is held by reference, so changes the caller makes to it show only after addData
        // is called again; a null list gives zero items.
        apps = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the default view type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder.bind((RecentViewHolder) holder, apps.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentViewHolder(CommonUtils.inflateLayout
                (parent, R.layout.fa_item_recent_flashapp_adapter, parent,
                        false));
    }


    class RecentViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        private TextView nameView;

        public RecentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(clickListener);
            icon = itemView.findViewById(R.id.item_recent_iv);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        /**
         * Fills one holder from one app; a null app is skipped, and a failed icon load shows the
         * platform's dark grey colour instead.
         */
        static void bind(RecentViewHolder holder, FlashApp flashApp) {
            if (flashApp != null) {
                if (flashApp.getName() != null) {
                    holder.nameView.setText(flashApp.getName());
                }

                if (flashApp.getIconUrl() != null) {
                    Glide.with(holder.icon.getContext())
                            .asBitmap()
                            .load(flashApp.getIconUrl())
                            .error(android.R.color.darker_gray)
                            .into(new RoundedIconTarget(holder, holder.icon));
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view is a direct child of the RecyclerView, which maps it to its adapter
            // position.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            if (apps != null && apps.size() > 0) {
                FlashApp flashApp = apps.get(position);
                if (flashApp != null) {
                    FlashAppLauncher.launch(v.getContext(), flashApp, "4", position);
                }
            }
        }
    };
}
