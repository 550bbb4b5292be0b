package com.transsion.theme.data.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.image.ThemeImageLoader;
import com.transsion.theme.theme.model.ThemeModel;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of themes like the one on the detail screen: section headers (models with a view
 * type) and theme cells that open their own detail.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final boolean localMode;
    private final int columns;
    private final ThemeImageLoader imageLoader;
    private final List<ThemeModel> themes = new ArrayList<>();

    public RecommendAdapter(Context context, boolean localMode, int columns, ThemeImageLoader imageLoader) {
        this.context = context;
        this.localMode = localMode;
        this.columns = Math.max(columns, 1);
        this.imageLoader = imageLoader;
    }

    public void addThemes(List<ThemeModel> models) {
        themes.addAll(models);
    }

    @Override
    public int getItemViewType(int position) {
        return themes.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            TextView title = new TextView(context);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(title) {
            };
        }
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int width = context.getResources().getDisplayMetrics().widthPixels / columns;
        cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(cover, new LinearLayout.LayoutParams(width, width * 16 / 9));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        cell.addView(name);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ThemeModel model = themes.get(position);
        if (model.getViewType() != 0) {
            ((TextView) holder.itemView).setText(model.getTitle());
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        imageLoader.loadUrl(model.getThumbnail(), (ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(model.getThemeName());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!localMode) {
                    Utilities2.startDetailActivity(context, ThemeOnlineDetailActivity.class, model.getThemeId(), model.isPaid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
