/*
 * Shows a theme's online preview images from a list of URLs, with each image loaded by the
 * ImageLoader passed in. Items have a fixed size with a 9:16 aspect ratio. Tapping an item opens
 * PreviewZoomActivity with the tapped position and the full URL list. When no URLs are set, two
 * placeholder items are shown, each given an empty URL.
 */
package com.transsion.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.view.PreviewZoomActivity;

import java.util.ArrayList;
import java.util.List;

public class OnlineThemeAdapter extends BaseThemeAdapter {
    /**
     * Own loader field, set from the constructor and used in onBindViewHolder for every image
     * load.
     */
    public ImageLoader callback;

    private ArrayList<String> themePaths = new ArrayList<>();
    private int itemWidth = getDimen(R.dimen.theme_detail_preview_width);
    /**
     * Integer math truncates: a width of 270 gives 270 * 16 / 9 = 480.
     */
    private int itemHeight = itemWidth * 16 / 9;

    public OnlineThemeAdapter(Context context, ImageLoader callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Replaces the list with a copy; null or empty input leaves it empty, which switches the
     * adapter to its two placeholder items.
     */
    public void setThemePaths(List<String> paths) {
        if (!themePaths.isEmpty()) themePaths.clear();
        if (paths != null && !paths.isEmpty()) themePaths.addAll(paths);
    }

    private class OnlinePreviewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;

        public OnlinePreviewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.preview_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context field is inherited from the base adapter class.
                    Context context = OnlineThemeAdapter.this.context;
                    // The layout position and the full path list together tell the zoom screen
                    // which image to show first.
                    int layoutPosition = OnlinePreviewHolder.this.getLayoutPosition();
                    ArrayList<String> paths = themePaths;
                    int previewMode = Utilities2.previewMode;
                    Intent intent = new Intent(context, PreviewZoomActivity.class);
                    intent.putExtra("themeDetailTag", layoutPosition);
                    intent.putStringArrayListExtra("themeDetailUrl", paths);
                    // SINGLE_TOP reuses the zoom activity if it is already on top instead of
                    // stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);

        OnlinePreviewHolder previewHolder = (OnlinePreviewHolder) holder;
        // Placeholder items, shown when there are no paths, get an empty URL.
        String url = themePaths.isEmpty() ? "" : themePaths.get(position);
        callback.loadUrlData(url, previewHolder.previewImage);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.online_theme_detail_item,
                parent, false);
        return new OnlinePreviewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // For example, 5 paths give 5 items and no paths give 2 placeholders.
        return themePaths.isEmpty() ? 2 : themePaths.size();
    }
}
