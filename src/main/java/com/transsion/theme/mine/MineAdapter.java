package com.transsion.theme.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.entry.model.MineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The "mine" screen's list: the wallpaper header, gaps and the entries, which report clicks.
 */
public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MineItem item);
    }

    private final Context context;
    private final OnItemClickListener listener;
    private final List<MineItem> items = new ArrayList<>();
    private Bitmap bitmap;

    public MineAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setItems(List<MineItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        View view;
        if (viewType == 1) {
            view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * density)));
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(viewType == 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (16 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView icon = new ImageView(context);
            int size = (int) ((viewType == 2 ? 160 : 32) * density);
            row.addView(icon, new LinearLayout.LayoutParams(viewType == 2 ? ViewGroup.LayoutParams.MATCH_PARENT : size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row.addView(texts);
            view = row;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MineItem item = items.get(position);
        if (item.getType() == 1) {
            return;
        }
        LinearLayout row = (LinearLayout) holder.itemView;
        ImageView icon = (ImageView) row.getChildAt(0);
        if (item.getType() == 2 && bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else if (item.getIconRes() != 0) {
            icon.setImageResource(item.getIconRes());
        }
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        TextView title = (TextView) texts.getChildAt(0);
        TextView summary = (TextView) texts.getChildAt(1);
        if (item.getTitleRes() != 0) {
            title.setText(item.getTitleRes());
        }
        summary.setVisibility(item.getSummaryRes() != 0 ? View.VISIBLE : View.GONE);
        if (item.getSummaryRes() != 0) {
            summary.setText(item.getSummaryRes());
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
