/*
 * Glide listener that updates one wallpaper detail holder when its image request finishes. On
 * failure it runs the optional onFailure callback. On success it hides the progress and reload
 * views, chooses the action button's label and blur layout from showApply and the owning adapter's
 * sourceTag, and then shows the button. Both callbacks return false, so Glide still hands the
 * result or error to its target as usual.
 */
package com.transsion.theme.wallpaper.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.itel.launcher.R;

class GlideLoadListener implements RequestListener {
    final Runnable onFailure;
    final WallpaperDetailsAdapter.WallpaperViewHolder holder;
    final boolean showApply;
    final WallpaperDetailsAdapter owner;

    GlideLoadListener(WallpaperDetailsAdapter owner, Runnable onFailure, WallpaperDetailsAdapter.WallpaperViewHolder holder, boolean showTitle, boolean showApply) {
        this.owner = owner;
        this.onFailure = onFailure;
        this.holder = holder;
        this.showApply = showApply;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // A null callback is allowed; the failure is then left to the target alone.
        if (onFailure != null) {
            onFailure.run();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) resource;
        holder.loadingProgress.setVisibility(View.GONE);
        holder.reloadButton.setVisibility(View.GONE);
        int textResId;
        // When showApply is false, the button offers a download and the blur layout stays hidden.
        if (showApply) {
            // The two DIY source tags turn the button into an image picker without blur. Every
            // other source gets the apply label with blur.
            if ("diyWpReplace".equals(owner.sourceTag) || "diyThemeActivity".equals(owner.sourceTag)) {
                textResId = R.string.select_image;
                holder.setBlurLayoutVisible(false);
            } else {
                textResId = R.string.text_apply_theme;
                holder.setBlurLayoutVisible(true);
            }
        } else {
            holder.setBlurLayoutVisible(false);
            textResId = R.string.text_wallpaper_download;
        }
        holder.applyButton.setText(textResId);
        holder.applyButton.setVisibility(View.VISIBLE);
        return false;
    }
}
