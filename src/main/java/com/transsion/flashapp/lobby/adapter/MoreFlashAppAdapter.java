/*
 * Lists FlashApps with rounded-corner icons and names, and launches the tapped one. addData keeps
 * the caller's list object itself rather than a copy, so its current contents are read on each
 * count, bind and click. Binding goes through the holder's static bind, which loads the icon with
 * Glide into a RoundedBitmapTarget.
 */
package com.transsion.flashapp.lobby.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import flash.launch.FlashAppLauncher;
import app.util.CommonUtils;

public class MoreFlashAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Set<Integer> attachedPositions = new HashSet<>();
    /**
     * Null until addData is called, which makes getItemCount return zero.
     */
    private List<FlashApp> apps;

    public void addData(List<FlashApp> inApps) {
        this.apps = inApps;
        notifyDataSetChanged();
    }

    class MoreFlashAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        private TextView nameText;

        public MoreFlashAppViewHolder(View view) {
            super(view);
            view.setOnClickListener(itemClickListener);
            icon = (ImageView) view.findViewById(R.id.iv_game_icon);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

        /**
         * A null app or a null name or icon URL leaves whatever the recycled holder showed before.
         */
        static void bind(MoreFlashAppViewHolder holder, FlashApp inApp) {
            if (inApp != null) {
                if (inApp.getName() != null) {
                    holder.nameText.setText(inApp.getName());
                }
                if (inApp.getIconUrl() != null) {
                    Glide.with(holder.icon.getContext()).asBitmap().load(inApp.getIconUrl())
                            .placeholder(R.drawable.fa_roundbg_default)
                            .error(R.drawable.fa_roundbg_default)
                            .into(new RoundedBitmapTarget(holder, holder.icon));
                }
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is resolved at click time from the clicked view, since one listener is
            // shared by every holder.
            int curPosition = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            if (apps != null && apps.size() > 0) {
                FlashApp app = apps.get(curPosition);
                if (app != null) {
                    // Launches with the source tag "4" and the tapped position.
                    FlashAppLauncher.launch(v.getContext(), app, "4", curPosition);
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FlashApp flashApp = apps.get(position);
        MoreFlashAppViewHolder.bind((MoreFlashAppViewHolder) holder, flashApp);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.fa_item_more_flashapp_adapter, parent, false);
        return new MoreFlashAppViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Records each adapter position whose app is non-null the first time its view attaches. As
        // a set, it never holds duplicates.
        if (!attachedPositions.contains(holder.getAdapterPosition())
                && this.apps != null
                && this.apps.size() > 0
                && this.apps.get(holder.getAdapterPosition()) != null) {
            attachedPositions.add(holder.getAdapterPosition());
        }
    }

}
