package com.transsion.theme.image;

import com.bumptech.glide.RequestManager;

/**
 * The theme detail screen's image loader.
 */
public class ThemeImageLoader extends ImageLoader {

    public ThemeImageLoader(RequestManager requestManager) {
        super(requestManager);
    }
}
