package com.transsion.theme.data.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.image.ThemeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of preview pictures on the theme detail screen.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.PreviewHolder> {
    private final Context context;
    private final ThemeImageLoader imageLoader;
    private final List<String> images = new ArrayList<>();

    public DetailAdapter(Context context, ThemeImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setImages(List<String> urls) {
        images.clear();
        if (urls != null) {
            images.addAll(urls);
        }
        notifyDataSetChanged();
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int width = context.getResources().getDisplayMetrics().widthPixels / 2;
        view.setLayoutParams(new RecyclerView.LayoutParams(width, width * 16 / 9));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        imageLoader.loadUrl(images.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        PreviewHolder(ImageView view) {
            super(view);
        }
    }
}
