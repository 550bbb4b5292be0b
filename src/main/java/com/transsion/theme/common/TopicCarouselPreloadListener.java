/*
 * Glide listener that counts down the carousel's outstanding icon preloads. When the count reaches
 * zero or below, it calls TopicCarouselView.preloadConfigIcons for that carousel. Failures are
 * only logged and do not lower the count.
 */
package com.transsion.theme.common;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.theme.common.util2.DebugConfig;

class TopicCarouselPreloadListener implements RequestListener<Drawable> {
    final TopicCarouselView carousel;

    TopicCarouselPreloadListener(TopicCarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
        if (DebugConfig.DEBUG)
            Log.e("TopicCarouselView", "preloadConfigIcon error e = " + e);
        // Returning false lets Glide go on to notify the target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        // Example: with mIconCount at 3, the third successful load brings it to 0 and triggers the
        // call. Because the check is <= 0, any later success triggers it again.
        carousel.mIconCount -= 1;
        if (DebugConfig.DEBUG)
            Log.d("TopicCarouselView", "preloadConfigIcon downloadCount = " + carousel.mIconCount);
        if (carousel.mIconCount <= 0) {
            TopicCarouselView.preloadConfigIcons(carousel);
        }
        return false;
    }
}
